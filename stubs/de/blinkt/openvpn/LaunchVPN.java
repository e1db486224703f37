/*
 * Only asks for the VPN permission and starts the service, unlike the library's activity, which
 * also checks the profile and asks for any missing passwords first.
 */
package de.blinkt.openvpn;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import d.a.a.h;
import d.a.a.j.d_2;
import d.a.a.j.r;
import d.a.a.j.u;

import de.blinkt.openvpn.core.OpenVPNService;

/**
 * OpenVPN core stand-in: starts a stored profile. It asks for the VPN permission the platform
 * way, then starts OpenVPNService with the profile.
 */
public class LaunchVPN extends Activity {
    public static final String EXTRA_KEY = "de.blinkt.openvpn.shortcutProfileUUID";
    public h profile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        profile = r.d(this).a.get(getIntent().getStringExtra(EXTRA_KEY));
        if (profile == null) {
            u.reportState("PROFILE_NOT_FOUND", "The profile to start was not found", 0, d_2.UNKNOWN_LEVEL);
            finish();
            return;
        }
        Intent permission = VpnService.prepare(this);
        if (permission != null) {
            startActivityForResult(permission, 70);
        } else {
            onActivityResult(70, RESULT_OK, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            startService(new Intent(this, OpenVPNService.class).putExtra(EXTRA_KEY, profile.c()));
        } else {
            u.reportState("USER_VPN_PERMISSION_CANCELLED", "The VPN permission was refused", 0, d_2.LEVEL_NOTCONNECTED);
        }
        finish();
    }
}
