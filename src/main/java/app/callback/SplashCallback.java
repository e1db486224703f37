/*
 * Receives the server-list request results for the splash screen. Loaded servers replace the
 * activity's list, a response opens the home screen with that list, and an error shows the retry
 * dialog.
 */
package app.callback;

import com.android.volley.VolleyError;

import app.servers.core.ServerRepository;
import app.model.Server;

import com.galsatix.studio.ui.SplashActivity;

import java.util.List;

import org.json.JSONObject;

public class SplashCallback implements ServerRepository.ServerCallback {
    public final SplashActivity activity;

    public SplashCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(VolleyError error) {
        SplashActivity.showErrorDialog(activity);
    }

    @Override
    public void onServersLoaded(List<Server> servers) {
        // Clearing first means a repeated load replaces the list instead of appending duplicates.
        activity.servers.clear();
        activity.servers.addAll(servers);
    }

    @Override
    public void onResponse(JSONObject response) {
        SplashActivity.openHomeActivity(activity);
    }
}
