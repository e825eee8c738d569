/*
 * Receives AMap location updates for a NormalWebView. On a successful fix (error code 0) it
 * answers one pending page request, flagged by PermissionFlags.locationRequested, with an
 * "AndroidLocation" event whose JSON holds a status and, when FlagStore allows location, the
 * coordinates. It then logs the fix and stores country, city, address, latitude and longitude as
 * strings through PrefStore. Any other error code is only logged, and nothing is sent or stored.
 */
package app.util;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.meldatro.h5app.webview.NormalWebView;

import org.json.JSONObject;

import app.init.PermissionFlags;
import common.util.FlagStore;
import kotlin.jvm.internal.Intrinsics;

public final class LocationCallbackNormal implements AMapLocationListener {
    public final NormalWebView mView;

    public LocationCallbackNormal(NormalWebView mView) {
        this.mView = mView;
    }

    @Override // com.amap.api.location.AMapLocationListener
    public final void onLocationChanged(AMapLocation location) {
        try {
            NormalWebView normalWebView = this.mView;
            if (location.getErrorCode() == 0) {
                // Answers a pending location request of the page only once
                if (PermissionFlags.locationRequested) {
                    // The flag is cleared before the reply is built, so later fixes send nothing
                    // to the page until the flag is set again.
                    PermissionFlags.locationRequested = false;
                    JSONObject json = new JSONObject();
                    if (FlagStore.isLocationAllowed(AppUtils.getAppContext())) {
                        json.put("status", 0);
                        // Longitude comes first: longitude 116.39 and latitude 39.9 give
                        // "116.39,39.9".
                        json.put("location", location.getLongitude() + "," + location.getLatitude());
                    } else {
                        // When FlagStore reports that location is not allowed, status 2 goes out
                        // with no coordinates.
                        json.put("status", 2);
                    }
                    AppUtils.dispatchWebEvent(normalWebView.getWebView(), "AndroidLocation", json.toString(), null);
                }
                AppUtils.logDebug("AppLog", Intrinsics.stringPlus("经纬度->", Double.valueOf(location.getLatitude())) + '-' + location.getLongitude());
                // toString() is called on the country, city and address, so a null from AMap
                // throws here and skips the remaining writes; the key "user_longtitude" is spelled
                // as shown and must match wherever it is read.
                PrefStore.writeString(AppUtils.getAppContext(), "user_country", location.getCountry().toString());
                PrefStore.writeString(AppUtils.getAppContext(), "user_city", location.getCity().toString());
                PrefStore.writeString(AppUtils.getAppContext(), "user_address", location.getAddress().toString());
                PrefStore.writeString(AppUtils.getAppContext(), "user_latitude", String.valueOf(location.getLatitude()));
                PrefStore.writeString(AppUtils.getAppContext(), "user_longtitude", String.valueOf(location.getLongitude()));
                return;
            }
            // A non-zero error code leaves the pending flag set and the stored values unchanged;
            // only the code and info are logged.
            StringBuilder message = new StringBuilder("location Error, ErrCode:");
            message.append(location.getErrorCode());
            message.append(", errInfo:");
            message.append((Object) location.getErrorInfo());
            AppUtils.logError("AmapError", message.toString());
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Lets checked exceptions such as JSONException pass through unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
