package c.b.b.a.a;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Ad SDK stand-in (not a real ad service): an ad request with its extras per mediation adapter.
 */
public class d_2 {
    public final Map<String, Bundle> extras;

    public d_2(Map<String, Bundle> extras) {
        this.extras = extras;
    }

    @Override
    public String toString() {
        return "extras " + extras;
    }

    public static class a_2 {
        public final Map<String, Bundle> extras = new LinkedHashMap<>();

        public a_2 a(Class<?> adapter, Bundle bundle) {
            extras.put(adapter.getSimpleName(), bundle);
            return this;
        }

        public d_2 a() {
            return new d_2(new LinkedHashMap<>(extras));
        }
    }
}
