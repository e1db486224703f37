package app.servers.core;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import c.b.b.a.a.b_2;
import c.b.b.a.a.d_2;
import c.b.b.a.a.e_2;
import c.b.b.a.a.g;

import com.google.ads.mediation.admob.AdMobAdapter;

import java.util.Random;

/**
 * Loads standard banners for the screens that show one.
 */
public class AdManager {
    public Context context;

    public AdManager(Context context) {
        this.context = context;
    }

    /**
     * Loads a standard banner with one of AppConfig.bannerIds (at random when several, none when
     * the list is empty) and puts it in the container once it has loaded.
     */
    public void loadAdMobBanner(final LinearLayout container) {
        String bannerId = "";
        if (AppConfig.bannerIds.size() > 0) {
            bannerId = AppConfig.bannerIds.get(new Random().nextInt(AppConfig.bannerIds.size()));
        }
        final g adView = new g(context);
        adView.setAdUnitId(bannerId);
        adView.setAdSize(e_2.l);
        d_2.a_2 builder = new d_2.a_2();
        if (AppConfig.maxAdContentRating.length() > 0) {
            Bundle extras = new Bundle();
            extras.putString("max_ad_content_rating", AppConfig.maxAdContentRating);
            builder.a(AdMobAdapter.class, extras);
        }
        adView.setAdListener(new b_2() {
            @Override
            public void c() {
                container.removeAllViews();
                container.addView(adView);
                container.setVisibility(View.VISIBLE);
            }
        });
        adView.a(builder.a());
    }
}
