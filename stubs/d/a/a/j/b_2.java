/*
 * Reads a config a line at a time, keeping each directive as its whole trimmed text and each
 * inline block as one entry, unlike the library's parser, which splits directives into option
 * names and arguments.
 */
package d.a.a.j;

import d.a.a.h;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * OpenVPN core stand-in: reads an OpenVPN client config, a directive a line, skipping comments
 * and blank lines and keeping inline <tag>...</tag> blocks whole, and makes a profile of it.
 */
public class b_2 {
    /** A config that can't be used. */
    public static class a_2 extends Exception {
        public a_2(String message) {
            super(message);
        }
    }

    public final ArrayList<String> directives = new ArrayList<>();

    public void a(BufferedReader reader) throws IOException, a_2 {
        String line;
        String tag = null;
        StringBuilder block = null;
        while ((line = reader.readLine()) != null) {
            String trimmed = line.trim();
            if (block != null) {
                block.append('\n').append(line);
                if (trimmed.equals("</" + tag + ">")) {
                    directives.add(block.toString());
                    block = null;
                }
            } else if (trimmed.matches("<[\\w-]+>")) {
                tag = trimmed.substring(1, trimmed.length() - 1);
                block = new StringBuilder(trimmed);
            } else if (trimmed.startsWith("<") || trimmed.replaceAll("[^\"]", "").length() % 2 != 0) {
                throw new a_2("Malformed line: " + trimmed);
            } else if (trimmed.length() > 0 && !trimmed.startsWith("#") && !trimmed.startsWith(";")) {
                directives.add(trimmed);
            }
        }
        if (block != null) {
            throw new a_2("No </" + tag + "> closes <" + tag + ">");
        }
    }

    public h a() throws a_2 {
        for (String directive : directives) {
            if (directive.matches("remote\\s.*")) {
                h profile = new h();
                profile.directives.addAll(directives);
                return profile;
            }
        }
        throw new a_2("The config has no remote");
    }
}
