package d.a.a.j;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * OpenVPN core stand-in: the status hub. The VPN side reports states, the connected profile and
 * byte counts here, and the listeners hear of them; a new state listener hears the last state.
 */
public class u {
    public interface a_2 {
        void a(long in, long out, long diffIn, long diffOut);
    }

    public interface d_2 {
        void a(String state, String logMessage, int localizedResId, d.a.a.j.d_2 level);

        void q(String uuid);
    }

    public static final List<a_2> byteCountListeners = new CopyOnWriteArrayList<>();
    public static final List<d_2> stateListeners = new CopyOnWriteArrayList<>();
    public static String lastState;
    public static String lastLogMessage = "";
    public static int lastResId;
    public static d.a.a.j.d_2 lastLevel;
    public static long lastIn, lastOut;

    public static void a(d_2 listener) {
        stateListeners.add(listener);
        if (lastState != null) {
            listener.a(lastState, lastLogMessage, lastResId, lastLevel);
        }
    }

    public static void b(d_2 listener) {
        stateListeners.remove(listener);
    }

    public static void a(a_2 listener) {
        byteCountListeners.add(listener);
    }

    public static void b(a_2 listener) {
        byteCountListeners.remove(listener);
    }

    /** The last log message. */
    public static String a(Context context) {
        return lastLogMessage;
    }

    public static void reportState(String state, String logMessage, int localizedResId, d.a.a.j.d_2 level) {
        lastState = state;
        lastLogMessage = logMessage;
        lastResId = localizedResId;
        lastLevel = level;
        for (d_2 listener : stateListeners) {
            listener.a(state, logMessage, localizedResId, level);
        }
    }

    /** A tunnel came up for this profile; its byte counts start from zero. */
    public static void reportConnectedProfile(String uuid) {
        lastIn = 0;
        lastOut = 0;
        for (d_2 listener : stateListeners) {
            listener.q(uuid);
        }
    }

    /** Totals since the tunnel came up; listeners also get the differences since the last report. */
    public static void reportByteCount(long in, long out) {
        long diffIn = in - lastIn;
        long diffOut = out - lastOut;
        lastIn = in;
        lastOut = out;
        for (a_2 listener : byteCountListeners) {
            listener.a(in, out, diffIn, diffOut);
        }
    }
}
