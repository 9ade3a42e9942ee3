package meta;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/** The connection to OPPO's (heytap) open id service, which also asks for the app's signature digest. */
public class OppoBinding extends HuaweiBinding {
    public OppoBinding(Context context) {
        super(context);
    }

    /** The SHA1 of the app's first signing certificate in lower-case hex, or null when it cannot be read. */
    public String getSign() {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            byte[] hash = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(Integer.toHexString((b & 255) | 256).substring(1, 3));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
