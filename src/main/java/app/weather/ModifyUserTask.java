/*
 * Requests a change of user name and/or password. run() adds the non-empty values as URL
 * parameters, installs the stored passport as a cookie and sends a GET handled by
 * ModifyUserResultHandler. That handler calls parseXml, which fills status, message and password
 * from the reply's child elements and reports whether the whole document parsed. The handler then
 * reads those fields to decide the result.
 */
package app.weather;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;

import org.kxml2.io.KXmlParser;

public final class ModifyUserTask extends HandlerTask {
  String userName;
  String newPassword;
  public String status;
  public String message;
  public String password;
  private AbstractHttpHandler resultHandler;

  public ModifyUserTask(Context ctx, Handler h, String newName, String newPwd) {
    super(ctx, h);
    this.userName = "";
    this.newPassword = "";
    this.status = "";
    this.message = "";
    this.password = "";
    this.resultHandler = new ModifyUserResultHandler(this);
    this.userName = newName;
    this.newPassword = newPwd;
  }

  /**
   * Returns true only when parsing finished without an exception. Tag names are lower-cased, so
   * "Status" and "status" are both accepted.
   */
  protected final boolean parseXml(InputStream is, String encoding) {
    boolean isSingle;
    try {
      KXmlParser kxmlparser = new KXmlParser();
      kxmlparser.setInput(is, null);
      kxmlparser.nextTag();
      while (2 == kxmlparser.nextTag()) {
        String tag = kxmlparser.getName();
        // Text is read before the tag is dispatched, so every child must hold plain text. A nested
        // element makes nextText throw, and the method then returns false.
        String text = kxmlparser.nextText();
        if (tag != null && tag.length() > 0) {
          tag = tag.toLowerCase();
          if ("status".equals(tag)) {
            status = text;
          } else if ("msg".equals(tag)) {
            message = text;
          } else if ("support".equals(tag)) {
            "true".equals(text.toLowerCase());
          } else if ("username".equals(tag)) {
            // the user name in the reply is not used
          } else if ("password".equals(tag)) {
            password = text;
          } else {
            Log.e("ModifyUserTask", new StringBuilder().append("[ModifyUser.parseXml]")
                    .append(" Unsupported value: ").append(tag).toString());
          }
        }
      }
      isSingle = true;
    } catch (Exception kxmlparserexception) {
      Log.e("ModifyUserTask", "[ModifyUser.parseXml]", kxmlparserexception);
      isSingle = false;
    }
    return isSingle;
  }

  @Override
  public final void run() {
    String s = FunctionConfig.getFunctionEntry(context.getContentResolver(), "moduser", "/mservices/phone/s/moduser.action");
    String s1 = s;
    // Each parameter is set only when its value is non-empty, so an empty name or password leaves
    // the URL as configured.
    if (userName != null && userName.length() > 0) {
      s1 = StringUtils.setUrlParam(s1, "user", userName);
    }
    s = s1;
    if (newPassword != null && newPassword.length() > 0) {
      s = StringUtils.setUrlParam(s1, "passwd", newPassword);
    }
    String s2 = (new StringBuilder()).append(new StringBuilder()).append(s).toString();
    // The saved passport is sent as a cookie. A value with no "expires" attribute gets ";
    // expires=100" appended, so "sid=abc" becomes "sid=abc; expires=100".
    s = JsDataParam.getAccountPassport(context.getContentResolver());
    s1 = s;
    if (s.indexOf("expires") < 0) {
      s1 = (new StringBuilder()).append(s).append("; expires=100").toString();
    }
    ArrayList arraylist = new ArrayList(1);
    arraylist.add(s1);
    // The cookie is stored before the request is issued, so it goes with this request.
    NetworkManager.getInstance(context).storeCookies(arraylist);
    NetworkManager.getInstance(context).request("GET", s2, null, null, resultHandler);

  }
}
