/*
 * Receiver that tracks whether the screen is on and triggers widget refreshes on screen-on and on
 * connectivity changes. On screen-on it reloads the update frequency into the static
 * WeatherApp.updateFrequency. If refreshing is enabled and a network is available, it refreshes
 * the widgets; otherwise it asks the big widget to start switching news. Connectivity broadcasts
 * set the shared NetworkChange.connected flag, update the proxy for non-Wi-Fi links and refresh
 * when the frequency allows. The screenOn field is exposed through isScreenOn.
 */
package oms.weather.widget;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.weather.WeatherApp;
import app.weather.AppProperties;
import app.weather.DataConnectionManager;
import app.weather.RuntimeData;
import app.weather.CommonUtils;
import app.weather.FeatureSettings;
import app.weather.WidgetSettingStore;
import oms.weather.network.change.NetworkChange;

public class ScreenOnReceiver extends BroadcastReceiver {
    /**
     * The private helpers use this constructor-supplied context, not the one passed to onReceive.
     */
    private Context context = null;
    private boolean screenOn = true;

    public ScreenOnReceiver(Context context) {
        this.context = context;
    }

    /**
     * Reads the shared update_frequency setting, passing 480 as the default when the market index
     * is 5 and 30 otherwise. It stores the result in WeatherApp.updateFrequency and reports
     * whether it is positive, so a stored 0 disables refreshing.
     */
    private boolean loadUpdateFrequency() {
        AppProperties p = AppProperties.getInstance(context);
        int market = p.getMarketIndex();

        int defaultFrequency = 5 == market ? 480 : 30;

        ContentResolver resolver = context.getContentResolver();
        String frequency = WidgetSettingStore.getSetting(resolver, "groupshare", "update_frequency");
        WeatherApp.updateFrequency = CommonUtils.parseIntOrDefault(frequency, defaultFrequency);
        return WeatherApp.updateFrequency > 0;
    }

    /**
     * Broadcasts START_SWITCHING_NEWS to WeatherForecastWidget only when the news feature is
     * available and enabled. At least one of the three groupwidget install flags must also read
     * true; absent flags are parsed with false as the default.
     */
    private void sendSwitchNewsIfInstalled() {
        FeatureSettings featureSettings = new FeatureSettings(context);
        boolean newsEnabled = featureSettings.isFeatureAvailable() && featureSettings.isNewsEnabled();
        if (newsEnabled) {
            ContentResolver resolver = context.getContentResolver();
            boolean bigWidgetFlag = CommonUtils.parseBoolean(WidgetSettingStore.getSetting(resolver, "groupwidget", "install_widget"), false);
            boolean smallWidgetGlag = CommonUtils.parseBoolean(WidgetSettingStore.getSetting(resolver, "groupwidget", "install_swidget"), false);
            boolean resideMenuFlag = CommonUtils.parseBoolean(WidgetSettingStore.getSetting(resolver, "groupwidget", "install_4x1wgt"), false);
            if (bigWidgetFlag || smallWidgetGlag||resideMenuFlag) {
                Intent update = new Intent(context, WeatherForecastWidget.class);
                update.setAction("oms.weather.widget.action.START_SWITCHING_NEWS");
                context.sendBroadcast(update);
            }
        }
    }

    public final boolean isScreenOn() {
        return this.screenOn;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("android.intent.action.SCREEN_ON".equals(action)) {
            this.screenOn = true;

            if (loadUpdateFrequency()) {
                // When the runtime is not flagged as Android and the SDK is below 8, widgets
                // refresh without any network check. Otherwise a refresh needs a connected active
                // network, and an offline device falls back to news switching.
                if (!RuntimeData.getInstance().isAndroid
                        && RuntimeData.getInstance().sdkVersion < 8) {
                    //update regardless of networking...
                    CommonUtils.refreshWidgets(context, false);
                } else {
                    ConnectivityManager cm = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNet = cm.getActiveNetworkInfo();
                    if (activeNet == null || !activeNet.isConnected()) {
                        sendSwitchNewsIfInstalled();
                    } else {
                        CommonUtils.refreshWidgets(context, false);
                    }
                }
            } else {
                // With refreshing disabled (frequency zero or below), only news switching is
                // attempted.
                sendSwitchNewsIfInstalled();
            }

        } else if ("android.intent.action.SCREEN_OFF".equals(action)) {
            this.screenOn = false;
        } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
            // This condition is the exact negation of the older-platform test above, so it matches
            // the path that checks the network; the NetworkInfo comes from the broadcast extra.
            if (RuntimeData.getInstance().isAndroid
                    || RuntimeData.getInstance().sdkVersion >= 8) {
                NetworkInfo info = (NetworkInfo) intent
                        .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (info != null && info.isConnected()) {
                    //mobile or wifi
                    NetworkChange.connected = true;
                    // The proxy is refreshed only for non-Wi-Fi connections.
                    if (info.getType() != ConnectivityManager.TYPE_WIFI) {
                        DataConnectionManager.getInstance().updateProxy(context);
                    }

                    if (loadUpdateFrequency()) {
                        CommonUtils.refreshWidgets(context, false);
                    }
                } else {
                    NetworkChange.connected = false;
                }
            }
        }
    }
}
