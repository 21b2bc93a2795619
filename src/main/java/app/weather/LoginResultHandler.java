/*
 * Handles the HTTP reply to the logon GET that LoginTask issues, and writes every outcome back
 * into that shared task. A cancelled task is only logged. A transport error is copied into the
 * task's result. A first 401 is answered once with Basic or Digest credentials by reissuing the
 * same request with this handler. A 200 reply is parsed into the task, and the account values are
 * stored in ConfigProvider before a login broadcast is sent. Every path except the cancelled one
 * and the reissue ends in loginTask.deliver(), and loginTask.authRetried allows only one challenge
 * round.
 */
package app.weather;

import android.content.Intent;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

final class LoginResultHandler extends AbstractHttpHandler {
  /**
   * The task supplies the credentials, the flags and the parsed profile fields, and it receives
   * the result code and message.
   */
  private LoginTask loginTask;

  LoginResultHandler(LoginTask t) {
    super();
    loginTask = t;
  }

  @Override
  protected final void onComplete() {
    String auth;
    AuthHeader authHeader;
    int authType;
    NameValuePair authValue;
    String realm;
    String nonce;
    String opaque;
    String passportstr;
    Intent setAct;

    if (loginTask.isCancelled()) {
      Log.e("LoginTask", "# LoginTask has been canceled #");
    } else if (errorCode != 0) {
      loginTask.setResult(errorCode, errorMessage);
      Log.e("LoginTask", "Error: " + errorCode + ", " + errorCode + ": " + errorMessage);
      loginTask.deliver();
    } else {
      if (401 == statusCode) {
        // A second 401 after credentials were already sent means the server refused them, so the
        // result is code 1 with the auth_error text and no further retry.
        if (loginTask.authRetried) {
          loginTask.setResult(1, loginTask.context.getResources().getString(R.string.auth_error));
          Log.e("LoginTask", "Wrong password");
          // The logout runs synchronously on this thread with a null handler, so the stored
          // account values are cleared before deliver() reports the failure.
          if (loginTask.logoutOnFail) {
            new LogoutTask(loginTask.context, null).run();
          }
          loginTask.deliver();
          return;
        }

        // This is set before the retry is sent, so a 401 answering the retry takes the refusal
        // branch above instead of looping.
        loginTask.authRetried = true;
        // parseAuthHeader picks the Digest challenge over the Basic one, and returns null when the
        // header has neither.
        authHeader = new AuthHeader(
                loginTask, LoginTask.parseAuthHeader(
                loginTask, getHeader("www-authenticate")));
        if (authHeader == null) {
          loginTask.setResult(1, loginTask.context.getResources().getString(R.string.err_server));
          Log.e("LoginTask", "Error, no www-authenticate header");
          loginTask.deliver();
          return;
        }

        // Type 1 builds a "Basic" value and type 2 a "Digest" value. Any other type leaves
        // authValue null, so no retry is made.
        authType = authHeader.getAuthType();
        if (authType == 1) {
          String logonName = loginTask.logonName;
          String userPassword = loginTask.userPassword;
          if (logonName != null && userPassword != null) {
            // The token is the encoding of "logonName:userPassword", and getBytes() uses the
            // platform default charset.
            auth = new String(Base64Encoder.encode((logonName + ":" + userPassword).getBytes()));
          } else {
            auth = null;
          }
          if (auth == null) {
            authValue = null;
          } else {
            authValue = new BasicNameValuePair(
                    ActivityHelper.authHeaderName(false), "Basic " + auth);
          }
        } else if (authType == 2) {
          realm = authHeader.getRealm();
          nonce = authHeader.getNonce();
          opaque = authHeader.getOpaque();
          Log.d("LoginTask", "setupDigestAuthResponse");
          reset();
          String reqMethod = method;
          String uri = url;
          String logonName = loginTask.logonName;
          String userPassword = loginTask.userPassword;
          // qop and algorithm are never used by this client
          String qop = null;
          String algorithm = null;
          if (logonName != null && userPassword != null && realm != null) {
            String credentials = logonName + ":" + realm + ":" + userPassword;
            String requestLine = reqMethod + ":" + uri;
            // The cnonce is a random int as hex, and it goes into the response only when qop is
            // set.
            String cnonce = Integer.toString(Math.abs(new Random().nextInt()), 16);
            // With qop null, the response is digestPair(digestHex(name:realm:password), nonce +
            // digestHex(method:uri)), using the method and url of the request being retried.
            String response = qop == null
                    ? ActivityHelper.digestPair(ActivityHelper.digestHex(credentials),
                            nonce + "" + ActivityHelper.digestHex(requestLine))
                    : qop.equalsIgnoreCase("auth")
                    ? ActivityHelper.digestPair(ActivityHelper.digestHex(credentials),
                            nonce + "" + cnonce + "" + qop + "" + ActivityHelper.digestHex(requestLine))
                    : null;
            // The parameter list is built in the order username, realm, nonce, uri and response,
            // with each value passed through ActivityHelper.quote.
            auth = "username=" + ActivityHelper.quote(logonName) + ", ";
            auth = auth + "realm=" + ActivityHelper.quote(realm) + ", ";
            auth = auth + "nonce=" + ActivityHelper.quote(nonce) + ", ";
            auth = auth + "uri=" + ActivityHelper.quote(uri) + ", ";
            auth = auth + "response=" + ActivityHelper.quote(response);
            // opaque is echoed back only when the challenge carried one.
            if (opaque != null) {
              auth = auth + ", opaque=" + ActivityHelper.quote(opaque);
            }
            if (algorithm != null) {
              auth = auth + ", algorithm=" + algorithm;
            }
            if (qop != null) {
              auth = auth + "" + qop + ", nc=000001, cnonce=" + ActivityHelper.quote(cnonce);
            }
          } else {
            auth = null;
          }
          if (auth == null) {
            authValue = null;
          } else {
            authValue = new BasicNameValuePair(
                    ActivityHelper.authHeaderName(false), "Digest " + auth);
          }
        } else {
          authValue = null;
        }
        // A retry needs both a header value and a listener. Otherwise control falls through, and a
        // 401 reaches the non-200 branch and is reported as err_server.
        if (authValue != null && listener != null) {
          reset();
          // requestParams is created when absent. The auth header goes in under the name from
          // authHeaderName(false) and replaces any value already stored under that key.
          if (requestParams == null) {
            requestParams = new HashMap<String, String>();
          }
          requestParams.put(authValue.getName(), authValue.getValue());
          // Passing this handler again sends the retried reply back into onComplete, where
          // authRetried is now true.
          listener.request(method, url, requestParams, requestBody, this);
          return;
        }
      }
      // Any status other than 200 fails here, including a 401 for which no retry could be built.
      if (200 != statusCode) {
        loginTask.setResult(1, loginTask.context.getResources().getString(R.string.err_server));
        Log.e("LoginTask", "Invalid status code return from server: " + statusCode);
      } else {
        // parseXml only logs parse errors, so fields it did not reach keep their "" defaults and
        // are still stored below.
        loginTask.parseXml(new ByteArrayInputStream(responseBody), null);
        ConfigProvider.putConfValue(loginTask.context.getContentResolver(),
                "account", "logonname", loginTask.logonName);
        ConfigProvider.putConfValue(loginTask.context.getContentResolver(),
                "account", "userpassword", loginTask.userPassword);
        // A passport element from the reply wins. When it is absent or empty, NetworkManager's
        // current cookie string is used instead.
        if (loginTask.passport != null && loginTask.passport.length() > 0) {
          passportstr = "borqsPassport=" + loginTask.passport;
        } else {
          passportstr = NetworkManager.getInstance(loginTask.context).getCookieString();
        }

        Log.i("LoginTask", "Passport stored");
        ConfigProvider.putConfValue(loginTask.context.getContentResolver(),
                "account", "passport", passportstr);
        HttpUtils.noop(passportstr);
        // The same string is given to HttpUtils as its cookies, so later requests made through it
        // carry the passport.
        HttpUtils.getInstance(loginTask.context).setCookies(passportstr);
        ConfigProvider.putConfValue(loginTask.context.getContentResolver(),
                "account", "username", loginTask.userName);
        ConfigProvider.putConfValue(loginTask.context.getContentResolver(),
                "account", "email", loginTask.email);
        ConfigProvider.putConfValue(loginTask.context.getContentResolver(),
                "account", "phone", loginTask.phone);
        ConfigProvider.putConfValue(loginTask.context.getContentResolver(),
                "account", "userid", loginTask.userId);
        ConfigProvider.putConfValue(loginTask.context.getContentResolver(),
                "account", "globaluserid", loginTask.globalUserId);
        ConfigProvider.putConfValue(loginTask.context.getContentResolver(),
                "account", "thirduserid", loginTask.thirdUserId);
        ConfigProvider.putConfValue(loginTask.context.getContentResolver(),
                "account", "is_temp", loginTask.isTemp ? "1" : "0");
        // State "3" is written on success. LogoutTask writes "0" and activation writes "2".
        ConfigProvider.putConfValue(loginTask.context.getContentResolver(),
                "account", "state", "3");
        // ConfigProvider.CONTENT_URI is the intent's data, so receivers can read the account
        // values just stored.
        setAct = new Intent("com.borqs.oms.mobeecommon.AccountHelper.LOGIN_OK_NTF",
                ConfigProvider.CONTENT_URI);
        loginTask.context.sendBroadcast(setAct);
      }
      // deliver() runs after both the success and the bad-status branches.
      loginTask.deliver();
    }
  }
}
