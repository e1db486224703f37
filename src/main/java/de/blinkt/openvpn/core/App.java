package de.blinkt.openvpn.core;

import android.app.Application;

/**
 * The app's shared state. currentIp is the endpoint (host of the first remote line) of the
 * selected or connected server.
 */
public class App extends Application {
    public static String currentIp;
    public static boolean vpnStarted;
    public static boolean serverLocked;
    public static boolean reloadOnResume;
}
