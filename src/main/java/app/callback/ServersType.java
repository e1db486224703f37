package app.callback;

import c.b.d.d0.a_2;

import app.model.Server;

import java.util.List;

/**
 * Subclassed for its List<Server> type argument. The listener passed in is ignored.
 */
public class ServersType extends a_2<List<Server>> {

    public ServersType(LocationListener locationListener) {
    }
}
