/*
 * Obtains a cellular network with internet capability and hands it to a listener. getInstance
 * lazily builds one shared helper around the system ConnectivityManager. requestNetwork reuses the
 * stored network if it is not flagged lost and still reports available. Otherwise it replaces any
 * earlier callback with a new request, whose callback stores the network, notifies the listener
 * and clears the lost flag. The listener receives null when no manager exists or the request
 * cannot be registered.
 */
package code;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import java.lang.reflect.Method;

/**
 *
 * 网络检测类
 *
 */
public class NetworkHelper {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * helper to other threads.
     */
    public static volatile NetworkHelper instance;
    public ConnectivityManager connectivityManager;

    /**
     * 实时检测网络状态
     */
    public boolean networkLost;

    /**
     * 可用的网络
     */
    public Network network;

    /**
     * ConnectivityManager网络状态监听
     */
    public ConnectivityManager.NetworkCallback networkCallback;

    public NetworkHelper(Context context) {
        try {
            // If this lookup fails, the manager stays null and every requestNetwork call reports
            // null.
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the context from the first call is used; contexts passed later are ignored.
     */
    public static NetworkHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (NetworkHelper.class) {
                if (instance == null) {
                    instance = new NetworkHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * 判断后台否开启移动数据
     *
     * @return true(开启移动数据),false(未开启移动数据)
     */
    public static boolean isMobileDataEnabled(ConnectivityManager connectivityManager) {
        boolean isMobileDataEnable = false;
        try {
            // Calls a non-public ConnectivityManager method by reflection; if the method is
            // missing or the call fails, false is returned.
            Method getMobileDataEnabledMethod = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            getMobileDataEnabledMethod.setAccessible(true);
            isMobileDataEnable = (Boolean) getMobileDataEnabledMethod.invoke(connectivityManager);
        } catch (Exception ignore) {
        }
        return isMobileDataEnable;
    }

    /**
     * 设置实时网络状态
     *
     * @param networkLost true(已断网),false(已联网)
     * @return 实时网络状态
     */
    public static boolean setNetworkLost(NetworkHelper helper, boolean networkLost) {
        helper.networkLost = networkLost;
        return networkLost;
    }

    public void requestNetwork(NetworkListener listener) {
        if (connectivityManager != null) {
            // Fast path: a known network that is not flagged lost and still reports available is
            // delivered directly, without a new request.
            if (network != null && !networkLost) {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                if (networkInfo != null) {
                    if (networkInfo.isAvailable()) {
                        listener.onNetworkReady(network);
                        return;
                    }
                }
            }
            if (networkCallback != null) {
                try {
                    // Removes the previous request before making a new one; if that throws, the
                    // old reference is just cleared.
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                } catch (Exception e) {
                    networkCallback = null;
                }
            }
            // 构建网络请求
            NetworkRequest request = new NetworkRequest.Builder()
                    // 添加具有指定功能的连接
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    // 添加传输类型的网络
                    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                    .build();
            // 监听网络包含以下操作
            // onAvailable() 成功返回一个新的网络连接
            // onLost() 失去网络连接
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    try {
                        // The network is stored before notifying, so a later requestNetwork can
                        // take the fast path; if the listener throws, the network is cleared and
                        // the listener is called again with null.
                        NetworkHelper.this.network = network;
                        listener.onNetworkReady(network);
                        NetworkHelper.setNetworkLost(NetworkHelper.this, false);
                    } catch (Exception e) {
                        NetworkHelper.this.network = null;
                        listener.onNetworkReady(null);
                    }
                }

                @Override
                public void onLost(Network network) {
                    // Only the flag changes; the stored network is kept, but the fast path is
                    // skipped until onAvailable clears the flag.
                    NetworkHelper.setNetworkLost(NetworkHelper.this, true);
                }
            };
            // 当前应用程序请求支持的网络
            try {
                // The callback stays registered after delivery, so the listener may fire again
                // until the next requestNetwork replaces it.
                connectivityManager.requestNetwork(request, networkCallback);
                return;
            } catch (Exception ignore) {
            }
        }
        listener.onNetworkReady(null);
    }

    public interface NetworkListener {
        void onNetworkReady(Network network);
    }

}
