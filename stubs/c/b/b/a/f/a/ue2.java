package c.b.b.a.f.a;

import android.os.RemoteException;

/**
 * Ad SDK stand-in (not a real ad service): an interstitial's state; e.U() tells whether an ad is
 * loaded.
 */
public class ue2 {
    public interface a_2 {
        boolean U() throws RemoteException;
    }

    public a_2 e;
}
