package c.b.b.a.a;

/**
 * Ad SDK stand-in (not a real ad service): a banner size in dp; l is the standard banner.
 */
public class e_2 {
    public static final e_2 l = new e_2(320, 50);
    public final int width;
    public final int height;

    public e_2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
