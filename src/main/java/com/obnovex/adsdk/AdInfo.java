/*
 * Holds one ad's state in package-visible fields that other code sets directly. Two ads with the
 * same non-null showURL count as one in hash-based collections.
 */
package com.obnovex.adsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * 公用的广告信息存储类
 */
final class AdInfo {
	protected int adid = 0;
	protected ErrorCode err = null;
	protected String clickChargeURL = null;
	protected String showURL = null;
	protected List beaconUrlList = new ArrayList();
	protected List showBeaconList = new ArrayList();
	protected List packageList = new ArrayList();
	protected boolean isValid = true;
	protected boolean isClicked = false;
	protected boolean isCharged = false;
	protected String serverStamp = null;
	protected short launchDelay = 0;
	protected byte animationType = 0;
	
	
	protected AdInfo() {
		super();
	}

	protected final void setError(final ErrorCode err) {
		this.err = err;
	}

	public final ErrorCode getError() {
		return this.err;
	}
	
	protected final String getShowURL() {
		return this.showURL;
	}
	
	@Override
	public final boolean equals(final Object obj) {
		boolean result = false;
		if ((obj instanceof AdInfo)) {
			AdInfo advt = (AdInfo) obj;
			// Equal only when both show URLs are non-null and match, so an ad with no show URL
			// equals nothing, not even itself.
			if ((this.showURL != null) && (advt.showURL != null) && this.showURL.equals(advt.showURL)) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public final int hashCode() {
		// valueOf turns a null showURL into the text "null", so hashing never throws.
		return String.valueOf(this.showURL).hashCode();
	}
}
