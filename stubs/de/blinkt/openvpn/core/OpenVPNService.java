package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.os.IBinder;

import d.a.a.h;
import d.a.a.j.d_2;
import d.a.a.j.f;
import d.a.a.j.r;
import d.a.a.j.u;

import de.blinkt.openvpn.LaunchVPN;

/**
 * Stand-in for the VPN service and its tunnel (a device, not rebuilt here): started with a
 * profile, it reports the states a client goes through up to CONNECTED; its binder stops it.
 * The stand-in tunnel carries no traffic, so its byte counts stay at zero.
 */
public class OpenVPNService extends Service {
    public final f.a_2 binder = new f.a_2() {
        @Override
        public void b(boolean replaceConnection) {
            u.reportState("NOPROCESS", "No process running.", 0, d_2.LEVEL_NOTCONNECTED);
            stopSelf();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return "de.blinkt.openvpn.START_SERVICE".equals(intent.getAction()) ? binder : null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        h profile = r.d(this).a.get(intent.getStringExtra(LaunchVPN.EXTRA_KEY));
        if (profile == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        r.preferences(this).edit().putString("connectedProfile", profile.c()).apply();
        u.reportConnectedProfile(profile.c());
        u.reportState("START", "Starting " + profile.d_4, 0, d_2.LEVEL_START);
        u.reportState("ASSIGN_IP", "Local address assigned", 0, d_2.LEVEL_START);
        u.reportState("CONNECTED", "Connected to " + profile.d_4, 0, d_2.LEVEL_CONNECTED);
        u.reportByteCount(0, 0);
        return START_NOT_STICKY;
    }

    /**
     * A byte count for people: bits per second with perSecond, else bytes, with a unit.
     */
    public static String a(long bytes, boolean perSecond, Resources resources) {
        String[] units = perSecond ? new String[]{"bit/s", "kbit/s", "Mbit/s", "Gbit/s"} : new String[]{"B", "KB", "MB", "GB"};
        int base = perSecond ? 1000 : 1024;
        double value = perSecond ? bytes * 8 : bytes;
        int unit = 0;
        while (value >= base && unit < units.length - 1) {
            value /= base;
            unit++;
        }
        return unit == 0 ? Math.round(value) + " " + units[0] : String.format("%.1f %s", value, units[unit]);
    }
}
