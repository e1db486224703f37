package c.b.b.a.f.a;

import android.content.Context;
import android.util.Log;

import c.b.b.a.a.u.c_2;

/**
 * Ad SDK stand-in (not a real ad service): the SDK entry point; initialising only reports back.
 */
public class te2 {
    public static final te2 instance = new te2();

    public static te2 b() {
        return instance;
    }

    public void a(Context context, String appId, c_2 listener) {
        Log.i("Ads", "initialised");
        listener.a();
    }
}
