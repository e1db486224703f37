/*
 * Gson type token for a list of Server objects; it keeps a reference to the HomeActivity that
 * created it.
 */
package app.callback;

import com.google.gson.reflect.TypeToken;

import app.model.Server;

import com.galsatix.studio.ui.HomeActivity;

import java.util.List;

public class HomeServersType extends TypeToken<List<Server>> {
    public final HomeActivity activity;

    public HomeServersType(HomeActivity activity) {
        this.activity = activity;
    }
}
