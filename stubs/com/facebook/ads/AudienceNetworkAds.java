/*
 * Initialising always reports success here, unlike Audience Network, whose result says whether
 * setup worked.
 */
package com.facebook.ads;

import android.content.Context;

/**
 * Audience Network stand-in (not a real ad service): initialisation only reports back.
 */
public class AudienceNetworkAds {
    public static boolean initialized;

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public static class InitResult {
        public boolean isSuccess() {
            return true;
        }

        public String getMessage() {
            return "Initialized";
        }
    }

    public static class InitSettingsBuilder {
        public InitListener listener;

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        public void initialize() {
            initialized = true;
            listener.onInitialized(new InitResult());
        }
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }
}
