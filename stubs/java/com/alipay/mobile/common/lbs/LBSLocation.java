// Stand-in (stubs/) for the mPaaS location: an Android Location with the place that Android's
// Geocoder names for it.
package com.alipay.mobile.common.lbs;

import android.location.Address;
import android.location.Location;

public class LBSLocation {
    private final Location location;
    private final Address address;

    LBSLocation(Location location, Address address) {
        this.location = location;
        this.address = address;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public float getAccuracy() {
        return location.getAccuracy();
    }

    public float getSpeed() {
        return location.getSpeed();
    }

    /** The postal code of the place; Android's Geocoder knows no administrative code. */
    public String getAdCode() {
        return address == null ? null : address.getPostalCode();
    }

    public String getCity() {
        return address == null ? null : address.getLocality();
    }

    public String getAddress() {
        return address == null || address.getMaxAddressLineIndex() < 0 ? null : address.getAddressLine(0);
    }
}
