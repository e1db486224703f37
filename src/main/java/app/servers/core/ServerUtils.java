package app.servers.core;

import android.widget.TextView;

/**
 * The app's own helpers for server configs, flags and the server label.
 */
public class ServerUtils {
    /**
     * The endpoint of an OpenVPN config: the host of its first remote line, "" when it has none.
     */
    public static String configEndpoint(String[] lines) {
        for (String line : lines) {
            String[] words = line.trim().split("\\s+");
            if (words.length > 1 && words[0].equals("remote")) {
                return words[1];
            }
        }
        return "";
    }

    /**
     * The flag of a two-letter country code as regional indicator letters, "" for anything else.
     */
    public static String countryFlag(String countryCode) {
        if (countryCode == null || !countryCode.matches("[A-Za-z]{2}")) {
            return "";
        }
        String code = countryCode.toUpperCase();
        return new String(Character.toChars(0x1F1E6 + code.charAt(0) - 'A'))
                + new String(Character.toChars(0x1F1E6 + code.charAt(1) - 'A'));
    }

    /**
     * Starts the marquee of a label that the layout makes single-line with marquee ellipsis.
     */
    public static void startMarquee(TextView label) {
        label.setSelected(true);
    }
}
