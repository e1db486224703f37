package c.b.b.a.a;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Ad SDK stand-in (not a real ad service): a banner view. A load with a unit id shows a plain
 * placeholder of the banner's size with the word "Ad"; without one it fails. Loads answer later
 * on the main thread, as a network would.
 */
public class g extends FrameLayout {
    public String unitId = "";
    public e_2 size = e_2.l;
    public b_2 listener = new b_2() {
    };

    public g(Context context) {
        super(context);
    }

    public void setAdUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setAdSize(e_2 size) {
        this.size = size;
    }

    public void setAdListener(b_2 listener) {
        this.listener = listener;
    }

    public void a(d_2 request) {
        Log.i("Ads", "banner " + unitId + " " + size.width + "x" + size.height + " " + request);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (unitId.length() < 1) {
                    listener.a(1);
                    return;
                }
                float density = getResources().getDisplayMetrics().density;
                TextView placeholder = new TextView(getContext());
                placeholder.setText("Ad");
                placeholder.setGravity(Gravity.CENTER);
                placeholder.setTextColor(Color.BLACK);
                placeholder.setBackgroundColor(Color.LTGRAY);
                removeAllViews();
                addView(placeholder, new LayoutParams(Math.round(size.width * density), Math.round(size.height * density)));
                listener.c();
            }
        });
    }
}
