package c.b.b.a.a;

/**
 * Ad SDK stand-in (not a real ad service): the ad listener.
 */
public abstract class b_2 {
    /** The interstitial was closed. */
    public void a() {
    }

    /** The ad failed to load. */
    public void a(int errorCode) {
    }

    /** The ad has loaded. */
    public void c() {
    }
}
