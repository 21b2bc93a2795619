/*
 * Sends the activation request for a new account. run() puts the user name, verification code, OS
 * name, OS version and app version on the regact URL, each URL-encoded. The reply goes to
 * RegActivateResultHandler, which calls parseXml to keep the status and msg texts and then reads
 * the userName and password fields to store the account.
 */
package app.weather;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.InputStream;

import org.kxml2.io.KXmlParser;

public final class RegActivateTask extends HandlerTask {
  String userName;
  String password;
  private String verifyCode;
  /**
   * Starts as "", so a reply without a status element counts as a failure in the handler.
   */
  String status;
  String message;
  private AbstractHttpHandler resultHandler;

  public RegActivateTask(Context ctx, Handler h, String user, String pwd, String code) {
    super(ctx, h);
    this.userName = "";
    this.password = "";
    this.verifyCode = "";
    this.status = "";
    this.message = "";
    this.resultHandler = new RegActivateResultHandler(this);
    this.userName = user;
    this.password = pwd;
    this.verifyCode = code;
  }

  protected final void parseXml(InputStream is, String encoding) {
    try {
      KXmlParser kxmlparser = new KXmlParser();
      kxmlparser.setInput(is, null);
      kxmlparser.nextTag();
      while (2 == kxmlparser.nextTag()) {
        String s = kxmlparser.getName();
        if (s != null && s.length() > 0) {
          if ("status".equals(s)) {
            status = kxmlparser.nextText();
          } else if ("msg".equals(s)) {
            message = kxmlparser.nextText();
          } else {
            // Unknown elements are skipped whole, with any nested content, so the loop stays on
            // sibling elements.
            CommonUtils.skipXmlElement(kxmlparser);
            Log.e("RegActivateTask", new StringBuilder()
                    .append("[RegisterActTask.parseXml] Unsupported value: ").append(s).toString());
          }
        }
      }
    } catch (Exception kxmlparserexception) {
      Log.e("RegActivateTask", "[RegisterActTask.parseXml]", kxmlparserexception);
    }
  }

  @Override
  public final void run() {
    // The query starts with "?", so the configured entry is expected to carry no query string of
    // its own.
    String url = new StringBuilder().append(FunctionConfig.getFunctionEntry(context.getContentResolver(), "regact", "/mservices/phone/regact.action")).append("?user=").append(AuthHeader.urlEncode(userName)).append("&vcode=").append(AuthHeader.urlEncode(verifyCode)).toString();
    // OS name and version come from the JVM system properties "os.name" and "os.version".
    String requestUrl = new StringBuilder().append(url).append("&psType=").append(AuthHeader.urlEncode(System.getProperty("os.name"))).append("&osVersion=").append(AuthHeader.urlEncode(System.getProperty("os.version"))).append("&appVersion=").append(AuthHeader.urlEncode(AuthHeader.getAppVersion(context))).toString();
    NetworkManager.getInstance(context).request("GET", requestUrl, null, null, resultHandler);

  }
}
