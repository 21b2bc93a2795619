/*
 * Describes one full-screen ad: its charge, show and beacon URLs, package list, size, flags and
 * error. It is Serializable, so an instance can be written out whole. Click and show handling each
 * start a new thread that is handed this object. Ads are identified by their show URL.
 */
package com.obnovex.adsdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 全屏广告资源
 */
final class FullScreenAd implements Serializable {
	private static final long serialVersionUID = 4230721171425262662L;
	
	protected int			adid = -1;
	protected String		clickChargeURL = null;
	protected String		showChargeURL = null;
	protected String		showURL = null;
	protected String		updateDate = null;
	/**
	 * Default size is 320 by 480 until a caller sets other values.
	 */
	protected int			width = 320;
	protected int			height = 480;
	protected List			beaconUrlList = new ArrayList();
	protected List			showBeaconList = new ArrayList();
	protected List			packageList = new ArrayList();
	protected byte			isInhouseAd = (byte) 0;
	protected byte			animationType = (byte) 0;
	protected ErrorCode		err = null;
	protected boolean		isClicked = false;
	protected String		serverStamp = null;
	protected short			launchDelay = 0;
	protected boolean		isCharged = false;
	
	
	protected FullScreenAd() {
		super();
	}

	/**
	 * 点击广告
	 */
	protected final void clickAction() {
		// Returns at once and runs ClickAction on a new thread that shares this object, so the
		// caller does not wait for it.
		new Thread(new ClickAction(this)).start();
	}
	
	/**
	 * 展示广告
	 */
	protected final void showAction() {
		// Same pattern as clickAction, running ShowAction on its own thread.
		new Thread(new ShowAction(this)).start();
	}
	
	@Override
	public final boolean equals(final Object o) {
		boolean result = false;
		if ((o instanceof FullScreenAd)) {
			FullScreenAd advt = (FullScreenAd) o;
			// A null show URL on either side makes the result false, even when comparing an object
			// with itself.
			if ((this.showURL != null) && (advt.showURL != null) && this.showURL.equals(advt.showURL)) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public final int hashCode() {
		return String.valueOf(this.showURL).hashCode();
	}
}
