/*
 * Looks up the device's OAID by upper-casing Build.MANUFACTURER and running one branch of a
 * switch. Depending on the branch, it reflectively calls a hidden system class, queries or calls a
 * content provider, reads a system setting, or binds a service and talks to its binder directly
 * with Parcels or through a proxy class. The bound branches share one pattern: bind, take the
 * binder from the helper's queue, make the call, then unbind in a finally block. The inline
 * branches catch their own failures and store their result, which may be empty or null, in the
 * shared OaidState.oaid. Afterwards run marks the lookup failed or saves the value, then signals
 * completion.
 */
package message;

import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import kwai.honor.HonorIdConnection;
import kwai.honor.HonorOaidCallback;
import kwai.idservice.HonorIdServiceProxy;
import kwai.idservice.HuaweiOpenIdService;

import media.OaidStore;
import meta.AsusIdHelper;
import meta.GenericOaidProvider;
import meta.HuaweiBinding;
import meta.LenovoBinding;
import meta.OppoBinding;
import meta.SamsungOaidProvider;
import method.Logger;

// Reads the OAID from the vendor-specific id service of the current device.
public class OaidTask implements Runnable {
    /**
     * Used directly for content resolver queries and for saving the result, and passed to every
     * helper, which binds through its own copy.
     */
    public final Context context;

    public OaidTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // Start time for the elapsed-time log written after the switch.
        long ts = System.currentTimeMillis();
        // Case labels are all upper case, so the reported manufacturer is upper-cased before
        // matching, by the root locale so that an i stays I in every device language.
        String manufacturer = Build.MANUFACTURER.toUpperCase(Locale.ROOT);
        // A branch that fails before assigning leaves this empty, and an empty result later counts
        // as a failed lookup.
        String oaid = "";

        // Exactly one branch runs. An unmatched manufacturer falls to default, which may leave
        // OaidState.oaid unchanged.
        switch (manufacturer) {
            case "XIAOMI":
            case "BLACKSHARK":
                oaid = "";
                // Any failure here leaves oaid empty: a missing class, a missing method, a failed
                // instantiation or an exception from the invoked method.
                try {
                    // The system id provider is hidden, so it is reached by reflection.
                    Class cls = Class.forName("com.android.id.impl.IdProviderImpl");
                    // Class.newInstance needs an accessible no-argument constructor, and this
                    // instance is the receiver for getOAID.
                    Object idProviderImpl = cls.newInstance();
                    Method getOaid = cls.getMethod("getOAID", Context.class);
                    oaid = (String) getOaid.invoke(idProviderImpl, context);
                    Logger.log("XiaomiDeviceIDHelper", "getOAID oaid:" + oaid);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.log("XiaomiDeviceIDHelper", "getOAID fail");
                }
                OaidState.oaid = oaid;
                break;

            case "ZTE":
            case "SSUI":
            case "FERRMEOS":
                OaidState.oaid = new GenericOaidProvider(context).getOaid();
                break;

            case "SAMSUNG":
                OaidState.oaid = new SamsungOaidProvider(context).getOaid();
                break;

            case "ASUS":
                OaidState.oaid = new AsusIdHelper(context).getOaid();
                break;

            case "OPPO":
            case "ONEPLUS":
                OppoBinding oppoBinding = new OppoBinding(context);
                // A variable declared in a case is in scope for the rest of the switch block, so
                // the later bind branch assigns this same variable instead of declaring its own.
                boolean isBin;
                try {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.heytap.openid", "com.heytap.openid.IdentifyService"));
                    intent.setAction("action.com.heytap.openid.OPEN_ID_SERVICE");
                    // If bindService returns false, the branch stores the still-empty oaid without
                    // ever calling unbindService.
                    isBin = oppoBinding.context.bindService(intent, oppoBinding.connection, Context.BIND_AUTO_CREATE);
                    Logger.log("OppoDeviceIDHelper", "getOAID isBin=" + isBin);
                    if (isBin) {
                        try {
                            // The binder comes from the binding's queue, and the cast assumes the
                            // queue holds an IBinder.
                            IBinder iBinder = (IBinder) oppoBinding.queue.take();
                            String pkgName = oppoBinding.context.getPackageName();
                            String sign = oppoBinding.getSign();
                            oaid = "";
                            // Query the OpenID service directly over its binder interface.
                            Parcel data = Parcel.obtain();
                            Parcel reply = Parcel.obtain();
                            try {
                                // The interface token is written first because Binder stubs check
                                // it before reading any arguments, and the three strings must
                                // follow in the order the remote method reads them.
                                data.writeInterfaceToken("com.heytap.openid.IOpenID");
                                data.writeString(pkgName);
                                data.writeString(sign);
                                data.writeString("OUID");
                                iBinder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                                // Rethrows any exception the service wrote into the reply, so a
                                // remote failure goes to the catch below instead of reading a
                                // meaningless string.
                                reply.readException();
                                oaid = reply.readString();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // This null reaches OaidState.oaid, and TextUtils.isEmpty(null) is
                                // true, so the run is marked failed just as it would be for an
                                // empty string.
                                oaid = null;
                            } finally {
                                // Recycling in finally returns both parcels to the pool even when
                                // transact throws.
                                data.recycle();
                                reply.recycle();
                            }
                            Logger.log("OppoDeviceIDHelper", "getOAID oaid" + oaid);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Unbinding in finally releases the connection whether or not the take
                            // and the transaction succeeded.
                            oppoBinding.context.unbindService(oppoBinding.connection);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reached when building the intent or calling bindService throws, for example
                    // with a SecurityException. In that case oaid stays empty.
                    Logger.log("OppoDeviceIDHelper", "getOAID service not found");
                }
                OaidState.oaid = oaid;
                break;

            case "VIVO":
                oaid = "";
                Cursor provider = null;
                try {
                    Uri uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");
                    provider = context.getContentResolver().query(uri, null, null, null, null);
                    // moveToNext on a fresh cursor moves to the first row, so an empty result
                    // leaves oaid empty.
                    if ((provider != null) && (provider.moveToNext())) {
                        // getColumnIndex returns -1 when there is no value column. getString then
                        // throws, and control passes to the Exception catch below.
                        oaid = provider.getString(provider.getColumnIndex("value"));
                        Logger.log("VivoDeviceIDHelper", "getOAID oaid:" + oaid);
                    }
                    // The cursor is closed on each of the three paths (success, Exception and
                    // other Throwable), which together do the work of a finally block.
                    if (provider != null) {
                        try {
                            provider.close();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    Logger.log("VivoDeviceIDHelper", "getOAID fail");
                    e.printStackTrace();
                    if (provider != null) {
                        try {
                            provider.close();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                } catch (Throwable th) {
                    // A Throwable that is not an Exception still closes the cursor and is then
                    // rethrown out of run, skipping the saving and notification steps.
                    if (provider != null) {
                        try {
                            provider.close();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    throw th;
                }
                OaidState.oaid = oaid;
                break;

            case "NUBIA":
                oaid = "";
                try {
                    // acquireContentProviderClient returns null when no provider matches the URI.
                    // The call below then throws a NullPointerException, which the outer catch
                    // logs as a failure.
                    ContentProviderClient contentProviderClient = context.getContentResolver().acquireContentProviderClient(Uri.parse("content://cn.nubia.identity/identity"));
                    Bundle bundle;
                    try {
                        // The client is closed in finally whether or not call throws.
                        bundle = contentProviderClient.call("getOAID", null, null);
                    } finally {
                        contentProviderClient.close();
                    }
                    if (bundle != null) {
                        // Only a code of 0 counts as success. A missing code reads as -1 and
                        // leaves oaid empty, but the message is still logged.
                        if (bundle.getInt("code", -1) == 0) {
                            oaid = bundle.getString("id");
                        }
                        Logger.log("NubiaDeviceIDHelper", "getOAID oaid:" + oaid + "faledMsg:" + bundle.getString("message"));
                    }
                } catch (Exception e) {
                    Logger.log("NubiaDeviceIDHelper", "getOAID fail");
                    e.printStackTrace();
                }
                OaidState.oaid = oaid;
                break;

            case "MEIZU":
                oaid = "";
                Cursor cursor = null;
                try {
                    try {
                        Uri uri = Uri.parse("content://com.meizu.flyme.openidsdk/");
                        // The string oaid is passed as the only selection argument.
                        cursor = context.getContentResolver().query(uri, null, null, new String[]{"oaid"}, null);
                        String value = "";
                        if (cursor != null && !cursor.isClosed()) {
                            // The return value of moveToFirst is ignored. On an empty cursor the
                            // getString below throws, the inner catch swallows it, oaid = value is
                            // skipped, and oaid stays empty.
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex("value");
                            // A missing value column gives -1, so value stays empty and oaid is
                            // set to empty.
                            if (columnIndex >= 0) {
                                value = cursor.getString(columnIndex);
                            }
                            int codeIndex = cursor.getColumnIndex("code");
                            if (codeIndex > 0) {
                                cursor.getInt(codeIndex);
                            }
                            int expired = cursor.getColumnIndex("expired");
                            if (expired > 0) {
                                cursor.getLong(expired);
                            }
                        }
                        oaid = value;
                        Logger.log("MeizuDeviceIDHelper", "getOAID oaid:" + oaid);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    } finally {
                        // Close failures are ignored so they cannot replace the result that was
                        // already read.
                        if (cursor != null) {
                            try {
                                cursor.close();
                            } catch (Exception e) {
                                // ignore
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.log("MeizuDeviceIDHelper", "getOAID service not found;");
                    e.printStackTrace();
                }
                OaidState.oaid = oaid;
                break;

            case "LENOVO":
            case "MOTOROLA":
                LenovoBinding lenovoBinding = new LenovoBinding(context);
                oaid = "";
                try {
                    Intent intent = new Intent();
                    // The service is targeted by explicit package and class name, with no action.
                    intent.setClassName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService");
                    isBin = lenovoBinding.context.bindService(intent, lenovoBinding.connection, Context.BIND_AUTO_CREATE);
                    if (isBin) {
                        try {
                            IBinder iBinder = (IBinder) lenovoBinding.queue.take();
                            Parcel data = Parcel.obtain();
                            Parcel reply = Parcel.obtain();
                            try {
                                // The bind, take and unbind sequence matches the earlier bound
                                // branch, but this call writes only the interface token and no
                                // arguments.
                                data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                                iBinder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                                reply.readException();
                                oaid = reply.readString();
                            } catch (Exception e) {
                                e.printStackTrace();
                                oaid = null;
                            } finally {
                                reply.recycle();
                                data.recycle();
                            }
                            Logger.log("LenovoDeviceIDHelper", "getOAID oaid:" + oaid);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            lenovoBinding.context.unbindService(lenovoBinding.connection);
                        }
                    }
                } catch (Exception e) {
                    Logger.log("LenovoDeviceIDHelper", "getOAID Lenovo service not found");
                    e.printStackTrace();
                }
                OaidState.oaid = oaid;
                break;

            case "HONOR":
                HonorIdConnection honorConnection = new HonorIdConnection(context);
                oaid = "";
                try {
                    // The global table is tried first, then the secure one, so the bound service
                    // is contacted only when both are null or empty. getString returns null for a
                    // missing key.
                    oaid = Settings.Global.getString(honorConnection.context.getContentResolver(), "oaid");
                    if (TextUtils.isEmpty(oaid)) {
                        oaid = Settings.Secure.getString(honorConnection.context.getContentResolver(), "oaid");
                    }
                    Logger.log("HONORDeviceIDHelper", "getOAID secure: " + oaid);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // Treats null from settings the same as empty. If the settings read threw, oaid
                // keeps the empty value set before the try.
                if ((oaid == null) || (oaid.isEmpty())) {
                    oaid = "";
                    HonorOaidCallback honorOaidCallback = new HonorOaidCallback();
                    try {
                        Intent serviceIntent = new Intent();
                        serviceIntent.setAction("com.hihonor.id.HnOaIdService");
                        serviceIntent.setPackage("com.hihonor.id");
                        Context honorContext = honorConnection.context;
                        // Stays false unless the package is installed and resolves at least one
                        // service for the action, so a bind is attempted only where the service
                        // exists.
                        boolean serviceAvailable = false;
                        try {
                            PackageManager pm = honorContext.getPackageManager();
                            // Throws NameNotFoundException when the package is not installed,
                            // which leaves serviceAvailable false and skips the bind.
                            pm.getPackageInfo("com.hihonor.id", 0);
                            Intent honorIntent = new Intent("com.hihonor.id.HnOaIdService");
                            honorIntent.setPackage("com.hihonor.id");
                            List<ResolveInfo> honorList = pm.queryIntentServices(honorIntent, 0);
                            serviceAvailable = !honorList.isEmpty();
                        } catch (Exception e) {
                            serviceAvailable = false;
                        }
                        boolean isBound = false;
                        if (serviceAvailable) {
                            isBound = honorConnection.context.bindService(serviceIntent, honorConnection.connection, Context.BIND_AUTO_CREATE);
                        }
                        if (isBound) {
                            try {
                                // Assigned only on the bound path, before the callbacks are
                                // registered. After the wait, result.oaid is copied below whether
                                // or not a callback filled it.
                                honorOaidCallback.result = new HonorOaidCallback.IdResult();
                                IBinder iBinder = (IBinder) honorConnection.queue.take();
                                HonorIdServiceProxy.Proxy proxy = new HonorIdServiceProxy.Proxy(iBinder);
                                proxy.setIdCallback(honorOaidCallback.idCallback);
                                proxy.setOaidCallback(honorOaidCallback.oaidCallback);
                                // Waits at most 3000 ms. The boolean that tells whether the latch
                                // reached zero is ignored, so a timeout simply yields whatever
                                // result holds at that point.
                                honorOaidCallback.latch.await(3000L, TimeUnit.MILLISECONDS);
                            } catch (Exception e) {
                                Logger.log("HONORDeviceIDHelper", e.getMessage());
                            } finally {
                                honorConnection.context.unbindService(honorConnection.connection);
                            }
                        }
                    } catch (Throwable e) {
                        Logger.log("HONORDeviceIDHelper", "getOAID honor service not found" + e);
                    }
                    // Without a bind, result was never assigned here, and oaid keeps its empty
                    // value unless the callback object set result itself.
                    if (honorOaidCallback.result != null) {
                        oaid = honorOaidCallback.result.oaid;
                    }
                }
                OaidState.oaid = oaid;
                break;

            case "HUAWEI":
                HuaweiBinding huaweiBinding = new HuaweiBinding(context);
                oaid = "";
                try {
                    Intent serviceIntent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
                    serviceIntent.setPackage("com.huawei.hwid");
                    // Binds by action plus package. A false result skips straight to storing the
                    // empty oaid.
                    boolean bindResult = huaweiBinding.context.bindService(serviceIntent, huaweiBinding.connection, Context.BIND_AUTO_CREATE);
                    if (bindResult) {
                        try {
                            oaid = "";
                            IBinder iBinder = (IBinder) huaweiBinding.queue.take();
                            HuaweiOpenIdService.HuaweiIdProxy proxy = new HuaweiOpenIdService.HuaweiIdProxy(iBinder);
                            // Reset to empty just above, so an exception from the proxy call
                            // leaves oaid empty.
                            oaid = proxy.getOaid();
                            // isLimited is only logged and does not affect the stored value.
                            Logger.log("HWDeviceIDHelper", "getOAID oaid:" + oaid + "--boos:" + proxy.isLimited());
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            huaweiBinding.context.unbindService(huaweiBinding.connection);
                        }
                    }
                } catch (Exception e) {
                    Logger.log("HWDeviceIDHelper", "getOAID hw service not found");
                    e.printStackTrace();
                }
                OaidState.oaid = oaid;
                break;

            default:
                // An unknown manufacturer uses the generic provider only when either OaidState
                // check allows it. Otherwise OaidState.oaid keeps its earlier value, which the
                // check below then judges.
                if (OaidState.isFallbackEnabled() || OaidState.isDefaultAllowed()) {
                    OaidState.oaid = new GenericOaidProvider(context).getOaid();
                }
        }

        // Covers only the branch work, including any 3000 ms wait.
        long elapsed = System.currentTimeMillis() - ts;
        Logger.log("OAIDHelper", "time:" + elapsed);
        Logger.log("OAIDHelper", "manufacturer:" + manufacturer + "--OAID:" + OaidState.oaid);

        // TextUtils.isEmpty treats null and empty alike, so a null from a failed transaction or
        // provider also marks the run failed, and nothing is saved.
        if (TextUtils.isEmpty(OaidState.oaid)) {
            OaidState.markFailed(true);
        } else {
            // Only a non-empty OAID is persisted, under the key ks_oaid.
            OaidStore.save(context, "ks_oaid", OaidState.oaid);
        }

        // Completion is signalled only after OaidState.oaid and the failed flag are settled, and
        // the waiting flag is cleared last.
        OaidState.notifyDone();
        OaidState.setWaiting(false);
    }
}
