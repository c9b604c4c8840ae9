package com.amap.api.services.geocoder;

/**
 * Stand-in for AMap's RegeocodeAddress (the AMap geocoding service can't be reached here): the
 * address found for a point.
 */
public class RegeocodeAddress {

	/**
	 * Only the formatted address is kept, while AMap's RegeocodeAddress also gives province, city
	 * and district.
	 */
	private final String mFormatAddress;

	RegeocodeAddress(String formatAddress) {
		mFormatAddress = formatAddress;
	}

	public String getFormatAddress() {
		return mFormatAddress;
	}
}
