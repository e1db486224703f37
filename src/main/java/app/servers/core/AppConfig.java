package app.servers.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings. The backend answers at backendUrl (the stand-in of stubs/backend listens
 * on its port); the ad ids are filled from preferences that SplashActivity saves.
 */
public class AppConfig {
    public static final String backendUrl = "http://127.0.0.1:8089/";
    public static String primaryKey = backendUrl + "config.json";
    public static String secondaryKey = backendUrl + "servers.json";
    public static String serverListUrl = secondaryKey;

    // Ads start with a family rating, cleared once the first-minutes period is over.
    public static boolean adsEnabled = false;
    public static String maxAdContentRating = "G";

    // Servers of this country show a globe instead of a flag.
    public static String globalLocation = "Global";

    public static String adAppId = "";
    public static List<String> bannerIds = new ArrayList<>();
    public static List<String> interstitialIds = new ArrayList<>();
    public static String facebookBannerId = "";
    public static String facebookInterstitialId = "";

    public static String privacyPolicyUrl = "https://www.example.com/privacy-policy";
    public static String contactEmail = "support@example.com";
}
