package d.a.a;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.UUID;

/**
 * OpenVPN core stand-in: a VPN profile, the directives of the config it was parsed from, with
 * its name (d_4), two retry settings (L, K), the packages kept out of the tunnel (W) and its id.
 */
public class h implements Serializable {
    public String d_4;
    public String L;
    public String K;
    public HashSet<String> W = new HashSet<>();
    public UUID i0 = UUID.randomUUID();
    public final ArrayList<String> directives = new ArrayList<>();

    public String c() {
        return i0.toString();
    }

    /**
     * The profile as OpenVPN config text, a directive (or inline block) a line.
     */
    public String a(Context context, boolean forTunnel) {
        return String.join("\n", directives) + "\n";
    }
}
