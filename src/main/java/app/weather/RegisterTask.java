/*
 * Background task that sends the registration request and parses its XML reply. run builds a GET
 * URL with the user, password and device details and hands RegisterCallback to NetworkManager. The
 * callbacks call parseResponse to fill status, msg, sp and cmd. They then store the account, start
 * the SMS request through smsCallback, or deliver an error.
 */
package app.weather;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.io.InputStream;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

public final class RegisterTask extends HandlerTask {

    String logonName = "";
    String userPassword = "";

    String status = "";
    String msg = "";

    String sp = "";
    String cmd = "";

    /**
     * Starts true; RegisterCallback clears it when the registration reply has status "100".
     */
    public boolean needSmsCheck = true;

    /**
     * Each task builds its own two callbacks, and each callback holds a reference back to this
     * task.
     */
    private AbstractHttpHandler regCallback = new RegisterCallback(this);
    AbstractHttpHandler smsCallback = new SmsRequestCallback(this);
    // when false, "&custom=eng" is appended to the request
    private boolean useProductionEnv;

    public RegisterTask(Context appContext, Handler resultHandler, String userName, String password, boolean productionEnv) {
        super(appContext, resultHandler);

        logonName = userName;
        userPassword = password;
        useProductionEnv = productionEnv;
    }
    
    protected static boolean isSmsEnabled() {
        return true;
    }

    /**
     * The first nextTag moves onto the root element. Each loop pass then reads one direct child
     * start tag, and the loop ends at the first tag that is not a start tag, the root's end. Known
     * elements take their text and unknown ones are skipped whole. For example,
     * "<r><status>0</status><msg>ok</msg></r>" sets status "0" and msg "ok" and leaves sp and cmd
     * unchanged. A parse exception is logged and swallowed, so fields read before it stay set.
     */
    protected final void parseResponse(InputStream inputStream, String pendingConnId) {
        try {
            KXmlParser xmlParser = new KXmlParser();
            xmlParser.setInput(inputStream, null);

            xmlParser.nextTag();
            while (XmlPullParser.START_TAG == xmlParser.nextTag()) {
                String elementName = xmlParser.getName();
                if (elementName == null || elementName.length() <= 0) {
                    continue;
                }

                if ("status".equals(elementName)) {
                    status = xmlParser.nextText();
                } else if ("msg".equals(elementName)) {
                    msg = xmlParser.nextText();
                } else if ("sp".equals(elementName)) {
                    sp = xmlParser.nextText();
                } else if ("cmd".equals(elementName)) {
                    cmd = xmlParser.nextText();
                } else {
                    CommonUtils.skipXmlElement(xmlParser);

                    Log.e("RegisterTask", "[RegisterTask.parseXml] Unsupported value: " + elementName);
                }
            }
        } catch (Exception e) {
            Log.e("RegisterTask", "[RegisterTask.parseXml]", e);
        }
    }

    @Override
    public final void run() {
        // user and pwd are set as URL parameters on the configured path, or on the default when
        // none is configured.
        String url = StringUtils.setUrlParam(FunctionConfig.getFunctionEntry(context.getContentResolver(), "regmsp", "/mservices/phone/regmsp.action"), "user", logonName);
        url = StringUtils.setUrlParam(url, "pwd", userPassword);
        if (!useProductionEnv) {
            // Appended as raw text after the parameters already set, rather than through
            // setUrlParam.
            url += "&custom=eng";
        }
        // channel is added only when the market index is nonzero; brand and model are always
        // added.
        if (AppProperties.getInstance(context).getMarketIndex() != 0) {
            url = StringUtils.setUrlParam(url, "channel", AppProperties.getInstance(context).getMarket());
        }
        url = StringUtils.setUrlParam(url, "psVendor", Build.BRAND);
        url = StringUtils.setUrlParam(url, "psType", Build.MODEL);

        NetworkManager.getInstance(context).request("GET", url, null, null, regCallback);
    }
}
