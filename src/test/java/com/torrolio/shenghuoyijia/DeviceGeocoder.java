/*
 * Replaces Geocoder in Robolectric. Reverse lookups always answer one address whose locality is
 * the static city and whose coordinates echo the query, and each one adds 1 to lookups. Forward
 * lookups answer only names put into where. All of this state is static, so it holds across
 * activities until a test changes it.
 */
package com.torrolio.shenghuoyijia;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host configuration (robolectric.properties): the device's geocoder, as a test sets it: the city of any fix, and where a named place lies. */
@Implements(Geocoder.class)
public class DeviceGeocoder {
	/**
	 * The locality of every reverse lookup; when it is null, the address carries a null locality.
	 */
	static String city;
	/** How often the device's fixes have been looked up. */
	static int lookups;
	/**
	 * Place name to {latitude, longitude}.
	 */
	static final Map<String, double[]> where = new HashMap<String, double[]>();

	@Implementation
	protected static boolean isPresent() {
		// Reports a geocoder as present, so code that checks before geocoding goes on to call it.
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		lookups++;
		Address address = new Address(Locale.CHINA);
		address.setLocality(city);
		address.setLatitude(latitude);
		address.setLongitude(longitude);
		List<Address> found = new ArrayList<Address>();
		found.add(address);
		return found;
	}

	@Implementation
	protected List<Address> getFromLocationName(String name, int maxResults) {
		List<Address> found = new ArrayList<Address>();
		// An unknown name yields an empty list, never null.
		if (where.containsKey(name)) {
			Address address = new Address(Locale.CHINA);
			address.setLocality(name);
			address.setLatitude(where.get(name)[0]);
			address.setLongitude(where.get(name)[1]);
			found.add(address);
		}
		return found;
	}
}
