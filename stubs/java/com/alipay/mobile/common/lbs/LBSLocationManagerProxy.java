// Stand-in (stubs/) for the mPaaS location service, over Android's LocationManager and Geocoder:
// a listener hears each location of the enabled providers with its place, until it is removed;
// with no provider enabled, or no permission, it hears a failure.
package com.alipay.mobile.common.lbs;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LBSLocationManagerProxy {
    private static final String TAG = "LBSLocation";
    /** Failure codes: no provider enabled, no location permission. */
    static final int NO_PROVIDER = 12, NO_PERMISSION = 13;
    private static final LBSLocationManagerProxy INSTANCE = new LBSLocationManagerProxy();
    private final Map<LBSLocationListener, LocationListener> listeners = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The geocoder that names the places, one for the application (tests may shadow it). */
    public Geocoder geocoder;
    private Context application;

    public static LBSLocationManagerProxy getInstance() {
        return INSTANCE;
    }

    public synchronized void requestLocationUpdates(final Context context, final LBSLocationListener listener) {
        if (application != context.getApplicationContext()) {
            application = context.getApplicationContext();
            geocoder = new Geocoder(application);
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = manager.getProviders(true);
        if (providers.isEmpty()) {
            listener.onLocationFailed(NO_PROVIDER);
            return;
        }
        LocationListener androidListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                locate(location, listener);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            for (String provider : providers) {
                manager.requestLocationUpdates(provider, 1000, 0, androidListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            manager.removeUpdates(androidListener);
            listener.onLocationFailed(NO_PERMISSION);
            return;
        }
        listeners.put(listener, androidListener);
    }

    public synchronized void removeUpdates(Context context, LBSLocationListener listener) {
        LocationListener androidListener = listeners.remove(listener);
        if (androidListener != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(androidListener);
        }
    }

    /** Names the place off the main thread, then tells the listener on it, unless it was removed meanwhile. */
    private void locate(final Location location, final LBSLocationListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Address address = null;
                try {
                    List<Address> found = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    address = found == null || found.isEmpty() ? null : found.get(0);
                } catch (Exception e) {
                    Log.w(TAG, "no place for " + location + ": " + e);
                }
                final LBSLocation lbsLocation = new LBSLocation(location, address);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (LBSLocationManagerProxy.this) {
                            if (!listeners.containsKey(listener)) {
                                return;
                            }
                        }
                        listener.onLocationUpdate(lbsLocation);
                    }
                });
            }
        }, TAG).start();
    }
}
