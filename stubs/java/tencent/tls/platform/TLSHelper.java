// Stand-in for the sign-in service SDK: the service is not available here, so no sign-in succeeds.
package tencent.tls.platform;

import android.os.Handler;
import android.os.Looper;

public class TLSHelper {
    public static final int ERR_SERVICE_UNAVAILABLE = -1;

    private static TLSHelper instance;

    public static TLSHelper getInstance() {
        if (instance == null) {
            instance = new TLSHelper();
        }
        return instance;
    }

    /** Reports the failure through the listener on the main thread. */
    public int TLSPwdLogin(String identifier, byte[] password, final TLSPwdLoginListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.OnPwdLoginFail(new TLSErrInfo(ERR_SERVICE_UNAVAILABLE,
                        "the sign-in service is not available here"));
            }
        });
        return 0;
    }

    /** No sign-in has succeeded, so no signature is held for anyone. */
    public String getUserSig(String identifier) {
        return null;
    }
}
