package com.talratia.taz;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

import com.talratia.taz.text.Messages;

import java.util.EnumSet;

public class ConnectivityEventMonitor {

    public enum EventType {
        ApkInstall,
        ApkUninstall,
        ApkUpdate,
        WifiConnEstablished,
        CellularConnEstablished;

        private final static EventType[] VALUES = values();
        private final static int COUNT = VALUES.length;

        public static int count() {
            return COUNT;
        }

        /**
         * Returns null for an index outside 0..count()-1.
         */
        public static EventType of(int index) {
            return (index >= 0 && index < COUNT) ? VALUES[index] : null;
        }

        /**
         * Bit position equals declaration order, e.g. ApkUpdate (ordinal 2) gives 4 and
         * WifiConnEstablished gives 8. Reordering the constants changes every mask callers pass
         * in.
         */
        public int mask() {
            return 1 << ordinal();
        }

        public int index() {
            return ordinal();
        }
    }

    private Context context;
    private Handler handler;
    private EventRegistrar[] receivers;
    private EnumSet<EventType> activeEvents;

    public ConnectivityEventMonitor(Context context) {
        Log2.debug(Messages.METHOD_ENTRY.get());
        this.context = context.getApplicationContext();
        activeEvents = EnumSet.noneOf(EventType.class);

        // receivers and callbacks are delivered on this thread's looper
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Looper.prepare();
                    Looper looper = Looper.myLooper();
                    if (null != looper) {
                        // handler is assigned on the new thread, so it can still be null right
                        // after the constructor returns.
                        handler = new Handler(looper);
                    } else {
                        handler = new Handler();
                    }
                    Looper.loop();

                } catch (Throwable t) {
                    Log2.error(Messages.LOOPER_THREAD_FAILED.get());
                    Log2.debug(Messages.ERROR_PREFIX.get() + t.getMessage());
                }
            }
        }).start();

        // One registrar per event type, indexed by ordinal. The two connection types get network
        // callbacks and the rest get broadcast receivers.
        receivers = new EventRegistrar[EventType.count()];
        for (int i = 0; i < receivers.length; i++) {
            if ((EventType.WifiConnEstablished.index() == i) ||
                    (EventType.CellularConnEstablished.index() == i)) {
                receivers[i] = new NetworkEventListener(EventType.of(i));
            } else {
                receivers[i] = new BroadcastEventReceiver(EventType.of(i));
            }
        }
    }

    public void unregisterAll() {
        Log2.debug(Messages.METHOD_ENTRY.get());
        // activeEvents is not cleared here, so these types stay marked active and a later
        // registerEvents call skips them.
        for (EventType eventType : activeEvents) {
            receivers[eventType.ordinal()].unregister(context);
        }
    }

    public void shutdown() {
        Log2.debug(Messages.METHOD_ENTRY.get());
        unregisterAll();
        // Receivers and callbacks are unregistered before the looper they deliver on is stopped.
        handler.getLooper().quit();
    }

    private native void o(int event, Intent intent);

    private native void o(String title, String text);

    /**
     * Each type whose bit is set is included, e.g. mask 5 gives ApkInstall (1) and ApkUpdate (4).
     * Bits above 16 are ignored and 0 gives an empty set.
     */
    public EnumSet<EventType> eventsFor(int mask) {
        EnumSet<EventType> requested = EnumSet.noneOf(EventType.class);

        for (EventType eventType : EventType.values()) {
            int eventMask = eventType.mask();
            if ((eventMask & mask) == eventMask) {
                requested.add(eventType);
            }
        }
        return requested;
    }

    public void registerEvents(int mask) {
        Log2.debug(Messages.REGISTER_EVENTS.get() + mask);

        try {
            EnumSet<EventType> requested = eventsFor(mask);

            if (!requested.isEmpty()) {
                EnumSet<EventType> toBeRegistered = EnumSet.noneOf(EventType.class);

                // Only types not already active are registered, so repeating a mask never
                // registers a receiver twice. A type is marked active before its registration
                // runs, so it stays marked even if that registration throws.
                for (EventType eventType : EnumSet.complementOf(activeEvents)) {
                    if (requested.contains(eventType)) {
                        toBeRegistered.add(eventType);
                        activeEvents.add(eventType);
                    }
                }

                if (!toBeRegistered.isEmpty()) {
                    IntentFilter filters = null;
                    Log2.debug(Messages.EVENTS_TO_REGISTER.get() + toBeRegistered.toString());

                    for (EventType eventType : toBeRegistered) {
                        switch (eventType) {
                            case ApkInstall:
                                filters = new IntentFilter();
                                filters.addAction(Messages.INSTALL_ACTION.get());
                                filters.addDataScheme(Messages.APK_DATA_SCHEME.get());
                                receivers[eventType.ordinal()].register(context, filters);
                                break;
                            case ApkUninstall:
                                filters = new IntentFilter();
                                filters.addAction(Messages.UNINSTALL_ACTION.get());
                                filters.addAction(Messages.UNINSTALL_ALT_ACTION.get());
                                filters.addDataScheme(Messages.APK_DATA_SCHEME.get());
                                receivers[eventType.ordinal()].register(context, filters);
                                break;
                            case ApkUpdate:
                                filters = new IntentFilter();
                                filters.addAction(Messages.UPDATE_ACTION.get());
                                filters.addDataScheme(Messages.APK_DATA_SCHEME.get());
                                receivers[eventType.ordinal()].register(context, filters);
                                break;
                            case CellularConnEstablished:
                            case WifiConnEstablished:
                                // Network listeners build their own NetworkRequest and ignore the
                                // filter.
                                receivers[eventType.ordinal()].register(context, null);
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception ends the loop, so the types after the failing one in this call are not
            // registered.
            o(Messages.REGISTER_EVENTS_FAILED.get(), e.getMessage());
        }
    }

    public void unregisterEvents(int mask) {

        Log2.debug(Messages.UNREGISTER_EVENTS.get() + mask);
        EnumSet<EventType> requested = eventsFor(mask);

        if (!requested.isEmpty()) {
            EnumSet<EventType> toBeUnregistered = EnumSet.noneOf(EventType.class);

            // A copy is iterated because activeEvents is modified inside the loop.
            for (EventType eventType : EnumSet.copyOf(activeEvents)) {
                if (requested.contains(eventType)) {
                    toBeUnregistered.add(eventType);
                    activeEvents.remove(eventType);
                }
            }

            if (!toBeUnregistered.isEmpty()) {
                for (EventType eventType : toBeUnregistered) {
                    receivers[eventType.ordinal()].unregister(context);
                }
            }
        }
    }

    public interface EventRegistrar {
        void register(Context context, IntentFilter filter);

        void unregister(Context context);
    }

    public class BroadcastEventReceiver extends BroadcastReceiver implements EventRegistrar {
        protected final EventType event;

        public BroadcastEventReceiver(EventType event) {
            this.event = event;
        }

        public void reset() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean toDrop = false;

            // A broadcast carrying the skip flag is dropped unless its action is the update
            // action.
            if (!intent.getAction().equals(Messages.UPDATE_ACTION.get()) && intent.getBooleanExtra(Messages.SKIP_FLAG_EXTRA.get(), false)) {
                toDrop = true;
            }
            if (!toDrop) {
                Log2.debug(intent.getAction() + Messages.EVENT_DISPATCHED.get());
                ComponentName component = intent.getComponent();
                if (null == component || component.getPackageName().isEmpty()) {
                    String packageName = intent.getDataString();
                    if (null == packageName) {
                        packageName = "";
                    }
                    // The component is filled from the intent's data string as given, or an empty
                    // package name when there is none.
                    intent.setComponent(new ComponentName(packageName, intent.getClass().getName()));
                }
                ConnectivityEventMonitor.this.o(event.mask(), intent);
            }
        }

        @Override
        public void register(Context context, IntentFilter filter) {
            if (null == context) {
                return;
            }
            // Reset before each registration so a subclass can treat the next broadcast as the
            // first again.
            reset();
            // The receiver is registered on the stored application context; the argument is only
            // null-checked. Broadcasts are delivered on handler's looper.
            ConnectivityEventMonitor.this.context.registerReceiver(this,
                    filter,
                    null,
                    ConnectivityEventMonitor.this.handler);
        }

        @Override
        public void unregister(Context context) {
            if (null == context) {
                return;
            }
            ConnectivityEventMonitor.this.context.unregisterReceiver(this);
        }
    }

    public class ConnectivityReceiver extends BroadcastEventReceiver {
        @Override
        public void reset() {
            firstEvent = true;
        }

        private boolean firstEvent = true;

        public ConnectivityReceiver(EventType event) {
            super(event);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Log2.debug(intent.getAction());
            // The first broadcast after each reset is discarded.
            if (firstEvent) {
                firstEvent = false;
                Log2.debug(Messages.FIRST_EVENT_SKIPPED.get());
                return;
            }
            if (intent.hasExtra(Messages.IGNORED_EXTRA.get())) {
                Log2.debug(Messages.IGNORED_EXTRA_PRESENT.get());
                return;
            }

            if (!PermissionChecker.isGranted(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                Log2.debug(Manifest.permission.ACCESS_NETWORK_STATE + Messages.PERMISSION_MISSING.get());
                return;
            }
            final ConnectivityManager conectivityManager = (ConnectivityManager)
                    context.getSystemService(Messages.CONNECTIVITY_SERVICE_NAME.get());
            if (conectivityManager == null) {
                Log2.debug(Messages.NO_CONNECTIVITY_MANAGER.get());
                return;
            }
            NetworkCapabilities networkCapabilities = conectivityManager.
                    getNetworkCapabilities(conectivityManager.getActiveNetwork());
            if (null == networkCapabilities) {
                Log2.debug(Messages.NO_NETWORK_CAPABILITIES.get());
                return;
            }
            Log2.debug(networkCapabilities.toString());
            // A Wi-Fi event is dispatched only when the active network has Wi-Fi transport. Any
            // other event type is dispatched only when it does not.
            if (((this.event == EventType.WifiConnEstablished) && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))) ||
                    ((EventType.WifiConnEstablished != this.event) && (!networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)))
            ) {
                Log2.debug(Messages.EVENT_DISPATCHED.get());
                ConnectivityEventMonitor.this.o(this.event.mask(), intent);
            }
        }
    }

    public class NetworkEventListener extends ConnectivityManager.NetworkCallback implements EventRegistrar {
        protected final EventType event;
        protected NetworkRequest request;

        public NetworkEventListener(EventType event) {
            this.event = event;
        }

        private boolean firstEvent = true;

        @Override
        public void register(Context context, IntentFilter filter) {
            if (null == context) {
                return;
            }
            if (!PermissionChecker.isGranted(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                Log2.debug(Manifest.permission.ACCESS_NETWORK_STATE + Messages.PERMISSION_MISSING.get());
                return;
            }
            // The request is built once and reused on later registrations. Event types other than
            // the two connection types return without registering.
            if (null == this.request) {
                NetworkRequest.Builder requestBuilder = new NetworkRequest.Builder();
                switch (event) {
                    case WifiConnEstablished:
                        requestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
                        break;
                    case CellularConnEstablished:
                        requestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
                        break;
                    default:
                        return;
                }
                this.request = requestBuilder.build();
            }
            final ConnectivityManager conectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (null != conectivityManager) {
                // An already connected matching network triggers onAvailable right after
                // registration; resetting the flag makes that call the skipped one.
                firstEvent = true;
                conectivityManager.registerNetworkCallback(this.request,
                        this,
                        ConnectivityEventMonitor.this.handler);
            }
        }

        @Override
        public void unregister(Context context) {
            if (null == context) {
                return;
            }
            final ConnectivityManager conectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (null != conectivityManager) {
                try {
                    // Exceptions are swallowed, so unregistering a callback that is not registered
                    // is harmless.
                    conectivityManager.unregisterNetworkCallback(this);
                } catch (Exception e) {
                    // ignored
                }
            }
        }

        @Override
        public void onAvailable(Network network) {
            if (firstEvent) {
                firstEvent = false;
                Log2.debug(Messages.FIRST_EVENT_SKIPPED.get());
                return;
            }
            Log2.debug(Messages.EVENT_DISPATCHED.get());
            // No intent exists for network callbacks, so null is passed with the mask.
            ConnectivityEventMonitor.this.o(event.mask(), null);
        }
    }
}
