package com.galsatix.studio.crown;

import c.a.b.o;
import c.a.b.v.b_2;
import c.a.b.v.e_2;
import c.a.b.v.h;

import de.blinkt.openvpn.core.App;

public class VolleyCustom extends App {
    public static VolleyCustom instance;
    public o requestQueue;
    public static final String TAG = VolleyCustom.class.getSimpleName();

    /**
     * Returns null until onCreate has assigned the instance.
     */
    public static synchronized VolleyCustom getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public o getRequestQueue() {
        // Built and started lazily on first use. Later calls return the same queue.
        if (this.requestQueue == null) {
            h cache = new h();
            this.requestQueue = new o(cache, new b_2(new e_2()));
            this.requestQueue.a();
        }
        return this.requestQueue;
    }
}
