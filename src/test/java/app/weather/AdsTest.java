package app.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.adwo.adsdk.AdwoAdView;
import com.baidu.mobads.AdView;
import com.inmobi.androidsdk.BannerView;

import java.util.concurrent.TimeUnit;

import oms.weather.view.LargeWeatherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The ad banner of the main screen: the server's ad_cfg row turns ads on or off and weighs the networks. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	private ActivityController<LargeWeatherActivity> screen;

	/** Opens the main screen under the given ad_cfg and lets its delayed ad request run; returns the banner container. */
	private ViewGroup open(String adCfg) {
		ConfigProvider.putConfValue(RuntimeEnvironment.getApplication().getContentResolver(), "wgroupname", "ad_cfg", adCfg);
		TestServer.resetSingleton(AppProperties.class);
		screen = Robolectric.buildActivity(LargeWeatherActivity.class).setup();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return (ViewGroup) screen.get().findViewById(0x7f0a0002);
	}

	@Test
	public void adsOnShowTheChosenNetworksBannerUntilPause() {
		ViewGroup banner = open("showAd:1,inmobi:100");
		assertEquals(1, banner.getChildCount());
		assertTrue(banner.getChildAt(0) instanceof BannerView);
		screen.pause();
		assertEquals(0, banner.getChildCount());
	}

	@Test
	public void adsOffShowNoBanner() {
		assertEquals(0, open("showAd:0,inmobi:100").getChildCount());
	}

	@Test
	public void weightsBelowTheDrawPickTheFirstWeightedNetworkAndNoWeightPicksAdwo() {
		assertTrue(open("showAd:1,baidu:1").getChildAt(0) instanceof AdView);
		screen.pause();
		assertTrue(open("showAd:1").getChildAt(0) instanceof AdwoAdView);
	}
}
