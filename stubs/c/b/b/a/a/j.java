package c.b.b.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import c.b.b.a.f.a.ue2;

/**
 * Ad SDK stand-in (not a real ad service): an interstitial. A load with a unit id succeeds, one
 * without fails; showing a loaded one reports it displayed, then closed.
 */
public class j {
    public final ue2 a = new ue2();
    public String unitId = "";
    public b_2 listener = new b_2() {
    };
    public boolean loaded;

    public j(Context context) {
        a.e = new ue2.a_2() {
            @Override
            public boolean U() {
                return loaded;
            }
        };
    }

    public void a(String unitId) {
        this.unitId = unitId;
    }

    public void a(b_2 listener) {
        this.listener = listener;
    }

    public void a(d_2 request) {
        Log.i("Ads", "interstitial " + unitId + " " + request);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (unitId.length() < 1) {
                    listener.a(1);
                    return;
                }
                loaded = true;
                listener.c();
            }
        });
    }

    public void a() {
        if (loaded) {
            loaded = false;
            Log.i("Ads", "interstitial " + unitId + " displayed");
            listener.a();
        }
    }
}
