// Stand-in for the AMap location SDK's options (com.amap.api.location.AMapLocationClientOption), which no registry
// serves here. Holds the settings AMapLocationClient reads; only the enum values the app uses.
// Own code written from the app's callers; not the maker's.
package com.amap.api.location;

public class AMapLocationClientOption {
    /** Hight_Accuracy: satellite and network fixes both. */
    public enum AMapLocationMode {
        /**
         * The SDK's Battery_Saving and Device_Sensors modes are absent, and AMapLocationClient
         * here never reads the mode.
         */
        Hight_Accuracy
    }

    public enum AMapLocationPurpose {
        /**
         * The SDK's other purposes are absent, and nothing here reads the purpose.
         */
        Transport
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private AMapLocationPurpose locationPurpose;
    private boolean onceLocation;
    private long interval = 2000;
    private boolean needAddress = true;
    private boolean mockEnable = true;

    public AMapLocationMode getLocationMode() {
        return locationMode;
    }

    public void setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public AMapLocationPurpose getLocationPurpose() {
        return locationPurpose;
    }

    public void setLocationPurpose(AMapLocationPurpose locationPurpose) {
        this.locationPurpose = locationPurpose;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public boolean isMockEnable() {
        return mockEnable;
    }

    public void setMockEnable(boolean mockEnable) {
        this.mockEnable = mockEnable;
    }
}
