/*
 * Replaces Geocoder in tests that list it in @Config. isPresent always reports true, and a name
 * lookup returns one address from the shared places map, or an empty list when the name is
 * unknown.
 */
package com.velvovik.alvotor;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** A geocoder for the address search tests: it knows the places a test puts in places. */
@Implements(Geocoder.class)
public class GeocoderShadow {

    /**
     * Static, and nothing here clears it, so entries stay for later tests in the same run. The key
     * is the exact query string; the value holds latitude, then longitude.
     */
    static final Map<String, double[]> places = new HashMap<>();

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> found = new ArrayList<>();
        double[] place = places.get(name);
        if (place != null) {
            Address address = new Address(Locale.US);
            address.setLatitude(place[0]);
            address.setLongitude(place[1]);
            address.setAddressLine(0, name);
            found.add(address);
        }
        return found;
    }
}
