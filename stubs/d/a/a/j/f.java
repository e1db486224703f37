package d.a.a.j;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * OpenVPN core stand-in: what the bound VPN service offers.
 */
public interface f {
    /** Stops the VPN. */
    void b(boolean replaceConnection) throws RemoteException;

    /** The service's binder; a(binder) gives its interface. */
    abstract class a_2 extends Binder implements f {
        public static f a(IBinder binder) {
            return binder instanceof f ? (f) binder : null;
        }
    }
}
