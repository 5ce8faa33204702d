package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (not on Maven
 * Central), plain: the position is the setting "baidu.location" of this machine, a system
 * property "latitude,longitude[,radius in metres]". start() and restart() deliver a fix to the
 * registered listeners on the main thread, again every scan span while started. Without the
 * setting, or with a malformed one, the fix carries no position (4.9E-324).
 */
public class LocationClient {

    private static final double NO_VALUE = 4.9E-324;

    /**
     * The context is never read: fixes come only from the system property, not from the device's
     * satellite and network positioning that the Baidu SDK uses.
     */
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = read();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (option.scanSpan >= 1000 && !listeners.isEmpty()) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    private static BDLocation read() {
        String setting = System.getProperty("baidu.location");
        if (setting != null) {
            String[] parts = setting.split(",");
            try {
                double latitude = Double.parseDouble(parts[0].trim());
                double longitude = Double.parseDouble(parts[1].trim());
                float radius = parts.length > 2 ? Float.parseFloat(parts[2].trim()) : 0f;
                return new BDLocation(latitude, longitude, radius);
            } catch (RuntimeException e) {
                // a malformed setting gives no position
            }
        }
        return new BDLocation(NO_VALUE, NO_VALUE, 0f);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerNotifyLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(deliver);
        }
    }

    public void restart() {
        started = true;
        handler.removeCallbacks(deliver);
        handler.post(deliver);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    public boolean isStarted() {
        return started;
    }
}
