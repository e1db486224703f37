/*
 * Plain holder for one installed app in the app list: its label, package name, icon, whether it is
 * excluded (selected) and whether it is a system app.
 */
package app.model;

import android.graphics.drawable.Drawable;

public class AppInfo {
    public String label;
    public String packageName;
    public boolean selected;
    public Drawable icon;
    public boolean system;

    public AppInfo(String label, String packageName, boolean selected, Drawable icon, boolean system) {
        this.label = label;
        this.packageName = packageName;
        this.selected = selected;
        this.icon = icon;
        this.system = system;
    }
}
