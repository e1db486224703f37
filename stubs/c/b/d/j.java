package c.b.d;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Stand-in under the shrunk name the app calls Gson by: hands on to the real Gson.
 */
public class j {
    public final Gson gson = new Gson();

    public String a(Object src) {
        return gson.toJson(src);
    }

    public <T> T a(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
