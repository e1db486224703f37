/*
 * Gson type token for a list of Server objects; its constructor argument is ignored.
 */
package app.callback;

import com.google.gson.reflect.TypeToken;

import app.model.Server;

import java.util.List;

public class ServersType extends TypeToken<List<Server>> {

    public ServersType(LocationListener locationListener) {
    }
}
