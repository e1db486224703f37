/*
 * Application subclass that stores itself in a static field in onCreate and lazily builds one
 * Volley request queue. The queue uses no cache and a HurlStack network and is started on first
 * use; later calls return that same queue.
 */
package com.galsatix.studio.crown;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import de.blinkt.openvpn.core.App;

public class VolleyCustom extends App {
    public static VolleyCustom instance;
    public RequestQueue requestQueue;
    public static final String TAG = VolleyCustom.class.getSimpleName();

    public static synchronized VolleyCustom getInstance() {
        // Returns null until onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public RequestQueue getRequestQueue() {
        if (this.requestQueue == null) {
            NoCache cache = new NoCache();
            this.requestQueue = new RequestQueue(cache, new BasicNetwork(new HurlStack()));
            this.requestQueue.start();
        }
        return this.requestQueue;
    }
}
