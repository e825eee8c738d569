// Stand-in for the AMap location SDK's listener (com.amap.api.location), which no registry serves here.
// Own code written from the app's callers; not the maker's.
package com.amap.api.location;

/** Receives each fix (or failure) that AMapLocationClient reports. */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
