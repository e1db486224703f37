package app.callback;

import c.b.d.d0.a_2;

import app.model.Server;

import com.galsatix.studio.ui.HomeActivity;

import java.util.List;

/**
 * Subclassed for its List<Server> type argument. This class never uses the stored activity.
 */
public class HomeServersType extends a_2<List<Server>> {
    public final HomeActivity activity;

    public HomeServersType(HomeActivity activity) {
        this.activity = activity;
    }
}
