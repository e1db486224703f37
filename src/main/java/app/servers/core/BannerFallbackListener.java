package app.servers.core;

import android.view.View;
import android.widget.LinearLayout;

import c.b.b.a.a.b_2;
import c.b.b.a.a.g;

/**
 * The Home banner's listener: a loaded banner goes into the medium-rectangle container on a
 * tablet-sized screen, else into the smart-anchor container; a failed one falls back to a
 * standard banner in the smart-anchor container.
 */
public class BannerFallbackListener extends b_2 {
    public final AdManager adManager;
    public final boolean isTabletDevice;
    public final LinearLayout mediumRectangleContainer;
    public final g adView;
    public final LinearLayout smartAnchorContainer;

    public BannerFallbackListener(AdManager adManager, boolean isTabletDevice, LinearLayout mediumRectangleContainer, g adView, LinearLayout smartAnchorContainer) {
        this.adManager = adManager;
        this.isTabletDevice = isTabletDevice;
        this.mediumRectangleContainer = mediumRectangleContainer;
        this.adView = adView;
        this.smartAnchorContainer = smartAnchorContainer;
    }

    @Override
    public void c() {
        LinearLayout container = isTabletDevice ? mediumRectangleContainer : smartAnchorContainer;
        container.removeAllViews();
        container.addView(adView);
        container.setVisibility(View.VISIBLE);
    }

    @Override
    public void a(int errorCode) {
        adManager.loadAdMobBanner(smartAnchorContainer);
    }
}
