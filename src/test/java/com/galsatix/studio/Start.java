package com.galsatix.studio;

import android.widget.TextView;

import com.galsatix.studio.ui.HomeActivity;

import org.junit.Test;

/**
 * The start command (README): SplashActivity, under Robolectric as its host, against the backend
 * stand-in, followed to HomeActivity; prints what each screen shows.
 */
public class Start extends AppTestBase {
    @Test
    public void start() throws Exception {
        System.out.println("SplashActivity: fetching the config, then the servers, from " + backend.getAddress());
        HomeActivity home = startHome().get();
        System.out.println("HomeActivity: " + home.servers.size() + " servers");
        System.out.println("  status:   " + home.statusText.getText() + " (" + home.hintText.getText() + ")");
        System.out.println("  location: " + home.serverLabel.getText());
        System.out.println("  drawer:   " + ((TextView) home.findViewById(R.id.nav_version)).getText());
    }
}
