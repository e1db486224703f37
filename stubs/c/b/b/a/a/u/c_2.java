package c.b.b.a.a.u;

/**
 * Ad SDK stand-in (not a real ad service): the initialisation listener.
 */
public abstract class c_2 {
    /** Initialisation has finished. */
    public void a() {
    }
}
