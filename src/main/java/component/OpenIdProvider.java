/*
 * Gets an ID by binding to the openid service package named in the code and asking it for an
 * "OUID" value, handing off to a fallback provider when that package does not pass the version
 * check. A lazily computed check of the package's version code gates both fetchId and isSupported.
 * fetchId builds the bind intent and lets ServiceCaller block until the binder arrives. The
 * adapter turns the binder into a g instance, then calls it with this app's package name and the
 * SHA-1 hex of its first signing certificate.
 */
package component;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.text.TextUtils;

import com.bytedance.ads.convert.flat.j.g;

import java.security.MessageDigest;

public final class OpenIdProvider implements compile.IdProvider {

    /**
     * Yields true only when the openid package is installed with a version code of at least 1. Any
     * failure yields false, and params[0] must be a Context.
     */
    public compute.LazyValue versionCheck;
    /**
     * May be null; then the service is queried even when the version check fails.
     */
    public final compile.IdProvider fallback;

    public OpenIdProvider(compile.IdProvider fallback) {
        this.versionCheck = new compute.LazyValue() {
            @Override
            public Object compute(Object[] params) {
                try {
                    Context context = (Context) params[0];
                    // 获取版本号
                    PackageInfo pi = context.getPackageManager().getPackageInfo("com.heytap.openid", 0);
                    if (pi == null) {
                        return false;
                    }
                    // From API 28 (P) the long version code is read; older releases only have the
                    // int field.
                    long versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? pi.getLongVersionCode() : pi.versionCode;
                    if (versionCode < 1) {
                        return false;
                    }
                } catch (Exception e) {
                    // getPackageInfo throws when the package is not installed, so a missing
                    // package ends here as false.
                    return false;
                }
                return true;
            }
        };
        this.fallback = fallback;
    }

    @Override
    public compile.IdProvider.IdResult fetchId(Context context) {
        // Only a failed check with a fallback present defers to the fallback. With fallback null,
        // the service is queried whatever the check says.
        if (fallback != null && !(boolean) versionCheck.get()) {
            return fallback.fetchId(context);
        } else {
            // execute() blocks this thread until a bind callback arrives, and those callbacks are
            // delivered on the main thread by default. This path must therefore run on a worker
            // thread.
            Intent intentOpenId = new Intent();
            intentOpenId.setComponent(new ComponentName("com.heytap.openid", "com.heytap.openid.IdentifyService"));
            intentOpenId.setAction("action.com.heytap.openid.OPEN_ID_SERVICE");
            // id is null when binding fails, the service returns null, or no signature hash could
            // be computed.
            String id = (String) new ServiceCaller(context, intentOpenId, new ServiceCaller.ServiceAdapter() {

                @Override
                public Object toService(IBinder iBinder) {
                    // reading the stub's static field makes sure the stub class is initialised
                    int stubMarker = g.a.a;
                    g openIdService;
                    if (iBinder == null) {
                        openIdService = null;
                    } else {
                        IInterface localInterface = iBinder.queryLocalInterface("com.heytap.openid.IOpenID");
                        // A same-process binder that already is a g is used directly; any other
                        // binder is wrapped in g.a.a_2.
                        openIdService = localInterface instanceof g ? (g) localInterface : new g.a.a_2(iBinder);
                    }
                    return openIdService;
                }

                @Override
                public Object fetchId(Object o) throws RemoteException {
                    g openIdService = (g) o;

                    String openId = null;
                    String signatureSha1 = null;
                    // o is null when the binder was null or the connection never came up; then no
                    // call is made and null is returned.
                    if (openIdService != null) {
                        PackageInfo packageInfo = null;
                        try {
                            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only the first signature is hashed. A missing package info or an empty
                        // signature array leaves signatureData null and skips the service call.
                        Signature[] signatures = packageInfo != null ? packageInfo.signatures : null;
                        byte[] signatureData = null;
                        if (signatures != null && signatures.length > 0) {
                            signatureData = signatures[0].toByteArray();
                        }
                        if (signatureData != null) {
                            try {
                                // SHA-1 yields 20 bytes, so signatureSha1 is 40 hex characters.
                                MessageDigest digest = MessageDigest.getInstance("SHA1");
                                if (digest != null) {
                                    byte[] hash = digest.digest(signatureData);
                                    StringBuilder sb = new StringBuilder();
                                    int length = hash.length;

                                    for (int i = 0; i < length; ++i) {
                                        byte b = hash[i];
                                        // Masking turns a negative byte such as -1 into 255 before
                                        // formatting.
                                        int v = b & 255;
                                        // two lower-case hex digits per byte, zero padded
                                        String hex = Integer.toHexString(v | 256);
                                        // Example: byte 0x0A gives v = 10, 10 | 256 = 266, hex
                                        // "10a", and substring(1, 3) keeps "0a". Byte 0xFF gives
                                        // 511, "1ff", "ff".
                                        sb.append(hex.substring(1, 3));
                                    }

                                    signatureSha1 = sb.toString();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (!TextUtils.isEmpty(signatureSha1)) {

                            // A RemoteException thrown here propagates to ServiceCaller.execute,
                            // which then returns null.
                            openId = openIdService.a(context.getPackageName(), signatureSha1, "OUID");
                        }
                    }

                    return openId;
                }
            }).execute();

            // This branch always returns an IdResult, with id possibly null.
            IdResult idResult = new IdResult();
            idResult.id = id;

            return idResult;
        }
    }

    @Override
    public boolean isSupported(Context context) {

        // A null context reports unsupported without evaluating the check or asking the fallback.
        if (context == null) {
            return false;
        }

        boolean check = (boolean) this.versionCheck.get(context);

        if (fallback != null && !check) {
            return fallback.isSupported(context);
        } else {
            return check;
        }
    }

}
