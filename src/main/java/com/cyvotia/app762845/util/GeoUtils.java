/*
 * Builds one space-separated line from an Address in this order: feature name, each address line,
 * locality, admin area and country. Null parts are skipped and the trailing space is trimmed.
 */
package com.cyvotia.app762845.util;

import android.location.Address;

public final class GeoUtils {
	public static final String getAddressForMaps(Address a) {
		StringBuilder sb = new StringBuilder();
		if(!StringUtils.isNull(a.getFeatureName())) {
			sb.append(a.getFeatureName());
			sb.append(" ");
		}
		// The bound is inclusive; with no address lines the index is -1 and the loop does not run.
		for(int i=0; i <= a.getMaxAddressLineIndex(); i++) {
			if(!StringUtils.isNull(a.getAddressLine(i))) {
				sb.append(a.getAddressLine(i));
				sb.append(" ");
			}
		}
		if(!StringUtils.isNull(a.getLocality())) {
			sb.append(a.getLocality());
			sb.append(" ");
		}
		if(!StringUtils.isNull(a.getAdminArea())) {
			sb.append(a.getAdminArea());
			sb.append(" ");
		}
		if(!StringUtils.isNull(a.getCountryName())) {
			sb.append(a.getCountryName());
			sb.append(" ");
		}
		return sb.toString().trim();
	}
}
