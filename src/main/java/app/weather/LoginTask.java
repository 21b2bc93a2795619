/*
 * Performs a logon. run() resolves the logon URL, drops cookies and sends a GET whose reply goes
 * to the LoginResultHandler created in the constructor. That handler reads the package-private
 * credential and flag fields, fills the profile fields through parseXml, and finishes by calling
 * deliver(). parseAuthHeader picks which challenge in a WWW-Authenticate header to answer, and
 * deliver() adds NetworkManager cleanup when dismissOnDone is set.
 */
package app.weather;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.InputStream;

import org.kxml2.io.KXmlParser;

public final class LoginTask extends HandlerTask {
  private String logonUrl;
  String logonName;
  String userPassword;
  String passport;
  String userName;
  String email;
  String phone;
  String userId;
  String globalUserId;
  String thirdUserId;
  boolean isTemp;
  /**
   * Starts false for each task, so one LoginTask answers at most one auth challenge.
   */
  boolean authRetried;
  boolean logoutOnFail;
  private boolean dismissOnDone;
  private AbstractHttpHandler resultHandler;

  public LoginTask(Context ctx, Handler h, String logon,
                   String passwd, boolean isTemp) {
    this(ctx, h, logon, passwd, isTemp, false, false);
  }

  public LoginTask(Context ctx, Handler h, String logon,
                   String passwd, boolean isTemp,
                   boolean logoutOnFailed, boolean dismissAccountLoginActivity) {
    super(ctx, h);
    // The fields start as "" so that profile values missing from the reply are stored as empty
    // strings. The constructor arguments below may still set logonName or userPassword to null,
    // which the handler checks.
    this.logonUrl = "";
    this.logonName = "";
    this.userPassword = "";
    this.passport = "";
    this.userName = "";
    this.email = "";
    this.phone = "";
    this.userId = "";
    this.globalUserId = "";
    this.thirdUserId = "";
    this.isTemp = false;
    this.authRetried = false;
    this.logoutOnFail = false;
    this.dismissOnDone = false;
    // The handler only keeps a reference to this task and reads its fields when the reply arrives,
    // so it may be built before they are assigned.
    this.resultHandler = new LoginResultHandler(this);
    this.logonName = logon;
    this.userPassword = passwd;
    this.isTemp = isTemp;
    this.logoutOnFail = logoutOnFailed;
    this.dismissOnDone = dismissAccountLoginActivity;
  }

  // Returns the Digest challenge if the header offers one, else the Basic one;
  // scheme names inside quoted text are ignored.
  static String parseAuthHeader(LoginTask task, String auth) {
    int[] array;
    int count;
    int i;
    int length;
    boolean startInQuote;
    int i1;

    if (auth != null) {
      // At most 256 scheme start offsets are recorded, and any later match is ignored.
      array = new int[256];
      length = auth.length();
      count = 0;
      if (length > 0) {
        startInQuote = false;
        for (i = 0; i < length && count < 256; ++i) {
          if (auth.charAt(i) == '"') {
            // Each double quote toggles the quoted state, so scheme names inside quoted values are
            // skipped.
            startInQuote = (!startInQuote);
          } else if (!startInQuote) {
            // Matching is by prefix at every unquoted offset. For 'Basic realm="Digest x", Digest
            // nonce="n"' the offsets recorded are 0 and 24.
            if (auth.startsWith("Basic", i)) {
              array[count] = i;
              ++count;
            } else if (auth.startsWith("Digest", i)) {
              array[count] = i;
              ++count;
            }
          }
        }
      }
      if (count > 0) {
        for (i1 = 0; i1 < count; ++i1) {
          if (auth.startsWith("Digest", array[i1])) {
            // The chunk runs to the next recorded offset or to the end. In the example above,
            // Digest at 24 is the last match, so 'Digest nonce="n"' is returned.
            return auth.substring(array[i1], ((i1 + 1) < count) ? array[(i1 + 1)] : length);
          }
        }

        for (i1 = 0; i1 < count; ++i1) {
          if (auth.startsWith("Basic", array[i1])) {
            return auth.substring(array[i1], ((i1 + 1) < count) ? array[(i1 + 1)] : length);
          }
        }
      }
    }
    // Null is returned for a null or empty header, or when no unquoted scheme name is found.
    return (null);
  }

  @Override
  public final synchronized void deliver() {
    // The base delivery happens first. NetworkManager is then cleared on success, or on failure
    // when no logout was requested.
    super.deliver();
    if (this.dismissOnDone) {
      if (this.getResultCode() == 0) {
        NetworkManager.clearInstance();
      } else if (!this.logoutOnFail) {
        NetworkManager.clearInstance();
      }
    }
  }

  protected final void parseXml(InputStream is, String encoding) {
    try {
      KXmlParser kxmlparser = new KXmlParser();
      kxmlparser.setInput(is, null);
      // Moves onto the root element. The loop below visits its child elements, where 2 is the
      // XmlPull START_TAG, and stops at the first non-start tag, normally the root's end tag.
      kxmlparser.nextTag();
      while (2 == kxmlparser.nextTag()) {
        String s = kxmlparser.getName();
        if (s != null && s.length() > 0) {
          if ("status".equals(s)) {
            // The status text is consumed so the parser moves past the element, but its value is
            // not kept.
            kxmlparser.nextText();
          } else if ("passport".equals(s)) {
            passport = kxmlparser.nextText();
          } else if ("username".equals(s)) {
            userName = kxmlparser.nextText();
          } else if ("email".equals(s)) {
            email = kxmlparser.nextText();
          } else if ("phone".equals(s)) {
            phone = kxmlparser.nextText();
          } else if ("userid".equals(s)) {
            userId = kxmlparser.nextText();
          } else if ("globaluserid".equals(s)) {
            globalUserId = kxmlparser.nextText();
          } else if ("thirduserid".equals(s)) {
            thirdUserId = kxmlparser.nextText();
          } else if ("nickname".equals(s)) {
            CommonUtils.skipXmlElement(kxmlparser);
          } else {
            CommonUtils.skipXmlElement(kxmlparser);
            Log.e("LoginTask", new StringBuilder().append("[RegisterActTask.parseXml]")
                    .append(" Unsupported value: ").append(s).toString());
          }
        }
      }
    } catch (Exception kxmlparserexception) {
      // A parse error stops the loop. Fields already read keep their new values and the rest keep
      // their defaults.
      Log.e("LoginTask", "[LoginTask.parseXml]", kxmlparserexception);
    }
  }

  @Override
  public final void run() {
    // The URL comes from FunctionConfig, falling back to the given path.
    this.logonUrl = FunctionConfig.getFunctionEntry(context.getContentResolver(),
            "logon", "/mservices/phone/secure/logon.action");
    // Cookies are dropped before the request, so no earlier session cookie goes with the logon.
    NetworkManager.getInstance(context).resetCookies();
    NetworkManager.getInstance(context).request("GET", logonUrl, null, null, resultHandler);
  }
}
