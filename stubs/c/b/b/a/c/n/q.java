package c.b.b.a.c.n;

import android.util.Log;

/**
 * Ad SDK stand-in (not a real ad service): the SDK's error log.
 */
public class q {
    public static void e(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
