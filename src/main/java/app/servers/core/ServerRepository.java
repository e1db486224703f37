/*
 * Issues GET requests for JSON documents on the shared Volley queue and reports each outcome to
 * the one ServerCallback given at construction. fetchServers builds the request. On success with
 * parseServers, it maps the "servers" array to Server objects with Gson. A non-empty tag set on a
 * request lets cancelRequests drop every pending request that carries the same tag.
 */
package app.servers.core;

import android.content.Context;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.galsatix.studio.crown.VolleyCustom;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.model.Server;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a JSON document from the backend on the app's request queue. With parseServers, its
 * "servers" array goes to onServersLoaded before onResponse gets the whole document.
 */
public class ServerRepository {
    public interface ServerCallback {
        void onResponse(JSONObject response);

        void onError(VolleyError error);

        void onServersLoaded(List<Server> servers);
    }

    public final ServerCallback callback;

    /**
     * The context is not kept; only the callback is stored, and every request made through this
     * instance reports to it.
     */
    public ServerRepository(Context context, ServerCallback callback) {
        this.callback = callback;
    }

    public void fetchServers(String url, final boolean parseServers, String tag) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (parseServers) {
                    try {
                        List<Server> servers = new Gson().fromJson(response.getJSONArray("servers").toString(), new TypeToken<List<Server>>() {
                        }.getType());
                        callback.onServersLoaded(servers);
                    } catch (JSONException e) {
                        // A document without a "servers" array ends here as a ParseError, and
                        // onResponse is never called for it.
                        callback.onError(new ParseError(e));
                        return;
                    }
                }
                // Reached without parseServers, or just after onServersLoaded, so callers always
                // get the parsed list before the whole document.
                callback.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(error);
            }
        });
        if (tag.length() > 0) {
            request.setTag(tag);
        }
        VolleyCustom.getInstance().getRequestQueue().add(request);
    }

    public void cancelRequests(String tag) {
        VolleyCustom.getInstance().getRequestQueue().cancelAll(tag);
    }
}
