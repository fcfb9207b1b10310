// Stand-in for the sign-in service SDK: a password sign-in with an identifier and a password lets that
// identifier in and keeps a new signature for it, which the IM replacement accepts; an empty one fails.
package tencent.tls.platform;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class TLSHelper {
    public static final int ERR_EMPTY_ACCOUNT = -1;
    private static final SecureRandom RANDOM = new SecureRandom();

    private static TLSHelper instance;
    /** The signature of each identifier signed in here. */
    private final Map<String, String> sigs = new HashMap<String, String>();

    public static TLSHelper getInstance() {
        if (instance == null) {
            instance = new TLSHelper();
        }
        return instance;
    }

    /** Reports the outcome through the listener on the main thread. */
    public int TLSPwdLogin(final String identifier, final byte[] password, final TLSPwdLoginListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(identifier) || password == null || password.length == 0) {
                    listener.OnPwdLoginFail(new TLSErrInfo(ERR_EMPTY_ACCOUNT, "identifier and password are required"));
                    return;
                }
                sigs.put(identifier, String.format("%016x%016x", RANDOM.nextLong(), RANDOM.nextLong()));
                TLSUserInfo user = new TLSUserInfo();
                user.identifier = identifier;
                listener.OnPwdLoginSuccess(user);
            }
        });
        return 0;
    }

    /** The signature of the identifier's sign-in, or null when it has not signed in here. */
    public String getUserSig(String identifier) {
        return sigs.get(identifier);
    }
}
