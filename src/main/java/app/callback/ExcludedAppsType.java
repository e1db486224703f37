package app.callback;

import c.b.d.d0.a_2;

import com.galsatix.studio.ui.AppsActivity;

import java.util.List;

/**
 * Subclassed for its List<String> type argument. This class never uses the stored activity.
 */
public class ExcludedAppsType extends a_2<List<String>> {
    public final AppsActivity activity;

    public ExcludedAppsType(AppsActivity activity) {
        this.activity = activity;
    }
}
