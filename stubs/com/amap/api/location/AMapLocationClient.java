// Stand-in for the AMap location SDK's client (com.amap.api.location.AMapLocationClient), which no registry serves
// here. A device stand-in: it reports the platform LocationManager's fixes (GPS and network providers) to the
// listener: the newest last known fix when started, then each update at the option's interval until stopLocation.
// The address parts come from the platform Geocoder where one is present. Own code written from the app's callers;
// not the maker's.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    static final int ERROR_NO_PROVIDER = 1;
    static final int ERROR_NO_PERMISSION = 2;
    /**
     * These codes are this stub's own. In the AMap SDK a missing location permission is code 12,
     * so callers that test the SDK's constants see other numbers.
     */
    static final int ERROR_MOCK = 3;

    private final Context context;
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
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

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (started) {
            return;
        }
        List<String> providers = new ArrayList<>();
        // GPS and network are always both used, whatever the option's mode says. The SDK chooses
        // its sources by AMapLocationMode.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager != null && manager.getAllProviders().contains(provider)) {
                providers.add(provider);
            }
        }
        if (providers.isEmpty()) {
            fail(ERROR_NO_PROVIDER, "no location provider");
            return;
        }
        Location newest = null;
        try {
            for (String provider : providers) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
                manager.requestLocationUpdates(provider, option.getInterval(), 0f, updates, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            manager.removeUpdates(updates);
            fail(ERROR_NO_PERMISSION, "no location permission");
            return;
        }
        started = true;
        if (newest != null) {
            final Location fix = newest;
            handler.post(() -> report(fix));
        }
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacksAndMessages(null);
        if (manager != null) {
            manager.removeUpdates(updates);
        }
    }

    private void report(Location fix) {
        if (!started) {
            return;
        }
        if (option.isOnceLocation()) {
            stopLocation();
        }
        if (!option.isMockEnable() && fix.isFromMockProvider()) {
            deliver(new AMapLocation(fix.getProvider(), ERROR_MOCK, "mock location rejected"));
            return;
        }
        // The coordinates are the platform's WGS-84 as given. Within mainland China the AMap SDK
        // reports GCJ-02, so the same spot can differ by a few hundred metres.
        AMapLocation location = new AMapLocation(fix);
        if (option.isNeedAddress() && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    location.setAddress(a.getCountryName(), a.getLocality(),
                            a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null);
                }
            } catch (java.io.IOException | IllegalArgumentException e) {
                // No address for this fix; the coordinates still go out.
            }
        }
        deliver(location);
    }

    private void fail(int code, String info) {
        handler.post(() -> deliver(new AMapLocation(LocationManager.GPS_PROVIDER, code, info)));
    }

    private void deliver(AMapLocation location) {
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }
}
