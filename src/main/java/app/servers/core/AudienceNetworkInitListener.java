/*
 * Receives the Audience Network SDK's initialisation result and writes its success flag and
 * message to the debug log under the AudienceNetwork tag.
 */
package app.servers.core;

import android.util.Log;

import com.facebook.ads.AudienceNetworkAds;

/**
 * Logs how the Audience Network initialisation ended.
 */
public class AudienceNetworkInitListener implements AudienceNetworkAds.InitListener {
    @Override
    public void onInitialized(AudienceNetworkAds.InitResult result) {
        Log.d("AudienceNetwork", "Initialized: " + result.isSuccess() + " " + result.getMessage());
    }
}
