/*
 * Stand-in for Google Play services' AdRequest, not the real library: an empty request built by
 * AdRequest.Builder, with only the members this app and the AdView stand-in use.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	/** The error code the AdView stand-in reports: no ad to show. */
	public static final int ERROR_CODE_NO_FILL = 3;

	private AdRequest() {
	}

	public static final class Builder {

		public Builder() {
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
