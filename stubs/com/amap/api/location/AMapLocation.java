// Stand-in for the AMap location SDK's fix (com.amap.api.location.AMapLocation), which no registry serves here.
// A platform Location with an error code (0 = a fix) and the address parts the callers read (never null).
// Own code written from the app's callers; not the maker's.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private int errorCode;
    private String errorInfo = "";
    private String country = "";
    private String city = "";
    /**
     * Only country, city and one address line are kept, while the SDK's fix also carries province,
     * district, street and more.
     */
    private String address = "";

    /** A fix taken from the platform. */
    AMapLocation(Location fix) {
        super(fix);
    }

    /** A failure: no fix, only the code and its reason. */
    AMapLocation(String provider, int errorCode, String errorInfo) {
        super(provider);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    void setAddress(String country, String city, String address) {
        this.country = country == null ? "" : country;
        this.city = city == null ? "" : city;
        this.address = address == null ? "" : address;
    }
}
