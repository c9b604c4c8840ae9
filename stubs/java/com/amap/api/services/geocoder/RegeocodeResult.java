package com.amap.api.services.geocoder;

/**
 * Stand-in for AMap's RegeocodeResult (the AMap geocoding service can't be reached here): the
 * answer to a RegeocodeQuery.
 */
public class RegeocodeResult {

	/**
	 * Only the address is held, while AMap's RegeocodeResult also returns its query through
	 * getRegeocodeQuery.
	 */
	private final RegeocodeAddress mAddress;

	RegeocodeResult(RegeocodeAddress address) {
		mAddress = address;
	}

	public RegeocodeAddress getRegeocodeAddress() {
		return mAddress;
	}
}
