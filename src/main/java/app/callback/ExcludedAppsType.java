/*
 * Gson type token for a list of strings, used to read the saved excluded package names; it keeps
 * the activity it was built with.
 */
package app.callback;

import com.google.gson.reflect.TypeToken;

import com.galsatix.studio.ui.AppsActivity;

import java.util.List;

public class ExcludedAppsType extends TypeToken<List<String>> {
    public final AppsActivity activity;

    public ExcludedAppsType(AppsActivity activity) {
        this.activity = activity;
    }
}
