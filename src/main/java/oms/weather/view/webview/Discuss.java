/*
 * Builds the page URL from the passport string in the launching intent, appended as the query of a
 * relative path and resolved against the configured server host; a missing or empty passport
 * returns null, so the base activity shows its error toast.
 */
package oms.weather.view.webview;

import android.content.Intent;

import app.weather.AppProperties;
import app.weather.StringUtils;

public class Discuss extends AbstractSingleWebPage {
    
    protected final String getUrl() {
        String url = null;
        Intent intent = getIntent();
        String passport = intent.getStringExtra("passport");
        if (passport != null && passport.length() > 0) {
            url = "/mobile/customservice/executeask.action?" + passport
                    + "&from=android_weather";
            AppProperties p = AppProperties.getInstance(this);
            url = StringUtils.toAbsoluteUrl(url, p.serverHost);
        }
        return url;
    }
}
