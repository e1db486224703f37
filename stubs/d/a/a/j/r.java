package d.a.a.j;

import android.content.Context;
import android.content.SharedPreferences;

import d.a.a.h;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;

/**
 * OpenVPN core stand-in: the profile manager. Profiles are kept in the app's files (one
 * "<uuid>.vp" each) and listed in its preferences, so a new instance loads them again.
 */
public class r {
    public static r instance;
    public final HashMap<String, h> a = new HashMap<>();

    public static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("VPNProfiles", Context.MODE_PRIVATE);
    }

    public static synchronized r d(Context context) {
        if (instance == null) {
            instance = new r();
            for (String uuid : preferences(context).getStringSet("profiles", new HashSet<String>())) {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(context.getFilesDir(), uuid + ".vp")))) {
                    h profile = (h) in.readObject();
                    instance.a.put(profile.c(), profile);
                } catch (IOException | ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return instance;
    }

    public void a(Context context, h profile) {
        a.put(profile.c(), profile);
    }

    /**
     * Writes one profile to the app's files. The flags are the caller's and change nothing here.
     */
    public static void a(Context context, h profile, boolean changed, boolean temporary) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), profile.c() + ".vp")))) {
            out.writeObject(profile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void b(Context context) {
        preferences(context).edit().putStringSet("profiles", new HashSet<>(a.keySet())).apply();
    }

    public h a(String name) {
        for (h profile : a.values()) {
            if (profile.d_4.equals(name)) {
                return profile;
            }
        }
        return null;
    }

    /**
     * Records that no profile is connected.
     */
    public static void e(Context context) {
        preferences(context).edit().remove("connectedProfile").apply();
    }
}
