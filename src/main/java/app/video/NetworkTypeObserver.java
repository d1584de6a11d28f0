/*
 * Tracks the device's connection type and pushes each change to registered listeners on the main
 * thread. The constructor registers a receiver for connectivity broadcasts and reads the type
 * once. Each broadcast calls update(), which reads the type through readNetworkType() and, for
 * mobile links, mobileNetworkType(). If the type changed, update() stores it under the instance
 * lock and posts it to every listener still alive. create() keeps a single instance bound to the
 * application context. Listeners are held by weak reference, so one that nothing else holds is
 * dropped at the next change.
 */
package app.video;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core.DeviceSdk;
import app.model.NetworkType;
import cellinfo.ConnectionTypeChecker;

/**
 * Follows the type of the device's connection (one of the NETWORK_TYPE_ constants) and tells its
 * listeners each time it changes, on the main thread. Mobile connections are told apart by
 * generation; with a connectionTypeChecker set, 5G is recognised from the NR state too (on an LTE
 * connection as 5G NSA). One instance serves the process (create).
 */
public final class NetworkTypeObserver {

    /** Told the connection type, once on registering and then on each change. */
    public interface StateListener {
        void onStateChanged(int connectionType);
    }

    public static final int NETWORK_TYPE_UNKNOWN = 0;
    public static final int NETWORK_TYPE_OFFLINE = 1;
    public static final int NETWORK_TYPE_WIFI = 2;
    public static final int NETWORK_TYPE_2G = 3;
    public static final int NETWORK_TYPE_3G = 4;
    public static final int NETWORK_TYPE_4G = 5;
    public static final int NETWORK_TYPE_ETHERNET = 7;
    public static final int NETWORK_TYPE_OTHER = 8;
    public static final int NETWORK_TYPE_5G_SA = 9;
    public static final int NETWORK_TYPE_5G_NSA = 10;

    /**
     * Guarded by the class lock taken in create(); it is never reset, so later calls return the
     * first instance whatever context they pass.
     */
    private static NetworkTypeObserver instance;

    /** Asked whether a mobile connection is 5G; null leaves it to the radio's network type. */
    public volatile ConnectionTypeChecker connectionTypeChecker;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write lets update() remove cleared references while it iterates, because the loop
     * walks a snapshot.
     */
    private final CopyOnWriteArrayList<WeakReference<StateListener>> listeners = new CopyOnWriteArrayList<>();
    /**
     * Read and written only under this instance's lock; it starts UNKNOWN, so the first read in
     * the constructor always counts as a change.
     */
    private int networkType = NETWORK_TYPE_UNKNOWN;

    private NetworkTypeObserver(Context context) {
        this.context = context;
        final IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // A receiver registered without a handler runs onReceive on the main thread, so updates
        // after construction arrive there.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                update();
            }
        }, filter);
        // Primes networkType so getNetworkType() is meaningful before the first broadcast; there
        // are no listeners yet, so nothing is posted.
        update();
    }

    public static synchronized NetworkTypeObserver create(Context context, DeviceSdk deviceSdk) {
        if (instance == null) {
            instance = new NetworkTypeObserver(context.getApplicationContext());
        }
        return instance;
    }

    public void register(final StateListener listener) {
        listeners.add(new WeakReference<>(listener));
        // The lambda reads the type when it runs, not now. If update() fires in between, the
        // listener can be told the same new value twice.
        mainHandler.post(() -> listener.onStateChanged(getNetworkType()));
    }

    public synchronized int getNetworkType() {
        return networkType;
    }

    private void update() {
        // The system query runs outside the lock, so only the compare-and-store is synchronized.
        final int type = readNetworkType();
        synchronized (this) {
            // A repeated broadcast for the same type, such as two for one Wi-Fi network, notifies
            // no one.
            if (type == networkType) {
                return;
            }
            networkType = type;
        }
        for (WeakReference<StateListener> reference : listeners) {
            final StateListener listener = reference.get();
            if (listener == null) {
                listeners.remove(reference);
            } else {
                // Captures this change's type, so each posted call carries its own value even when
                // a newer change follows.
                mainHandler.post(() -> listener.onStateChanged(type));
            }
        }
    }

    @SuppressLint("MissingPermission")
    @SuppressWarnings("deprecation")
    private int readNetworkType() {
        final ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info;
        try {
            // A missing ConnectivityManager gives null info and so OFFLINE; a permission failure
            // gives UNKNOWN instead.
            info = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return NETWORK_TYPE_UNKNOWN;
        }
        if (info == null || !info.isConnected()) {
            return NETWORK_TYPE_OFFLINE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_TYPE_WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return NETWORK_TYPE_ETHERNET;
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
                return mobileNetworkType(info.getSubtype());
            default:
                return NETWORK_TYPE_OTHER;
        }
    }

    private int mobileNetworkType(int subtype) {
        // Reads the volatile field once, so the null check and the call use the same checker.
        final ConnectionTypeChecker checker = connectionTypeChecker;
        NetworkType generation = null;
        if (checker != null) {
            try {
                generation = checker.getConnectionType(subtype);
            } catch (RuntimeException e) {
                // A checker that throws is ignored, and the subtype table below decides.
                generation = null;
            }
        }
        if (generation == NetworkType.FIVE_G) {
            // For example, FIVE_G with an LTE subtype gives 5G_NSA (10), while FIVE_G with an NR
            // subtype gives 5G_SA (9).
            return subtype == TelephonyManager.NETWORK_TYPE_NR ? NETWORK_TYPE_5G_SA : NETWORK_TYPE_5G_NSA;
        }
        if (generation == NetworkType.FOUR_G || generation == NetworkType.IWLAN) {
            return NETWORK_TYPE_4G;
        }
        if (generation == NetworkType.THREE_G) {
            return NETWORK_TYPE_3G;
        }
        if (generation == NetworkType.TWO_G) {
            return NETWORK_TYPE_2G;
        }
        // Reached with no checker, after a checker failure, or when the checker returns null or a
        // generation not matched above.
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return NETWORK_TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return NETWORK_TYPE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                // Without a checker only an NR subtype is seen as 5G, and an LTE-anchored 5G link
                // stays 4G.
                return NETWORK_TYPE_5G_SA;
            default:
                return NETWORK_TYPE_UNKNOWN;
        }
    }
}
