/*
 * MediaPlayer calls this when playback ends. It clears the web view's video-playing flag and calls
 * the page's completion function through a javascript: URL.
 */
package com.obnovex.adsdk;

import android.media.MediaPlayer;

/**
 * 当播放完成时调用js的回调函数
 */
final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	private CityEntry host = null;
	
	
	VideoCompletionListener(CityEntry host) {
		super();
		this.host = host;
	}


	@Override
	public final void onCompletion(final MediaPlayer mp) {
		AdWebView.access$2900(host.webView);
		AdWebView.isVideoPlaying = false;
		if (host.webView != null) {
			host.webView.loadUrl("javascript:adwoDoPlayVideoComplete();");
		}
	}
}
