package c.b.d.d0;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Stand-in under the shrunk name the app calls Gson's TypeToken by: a subclass captures its type
 * argument, which field b holds.
 */
public class a_2<T> extends TypeToken<T> {
    public final Type b = getType();
}
