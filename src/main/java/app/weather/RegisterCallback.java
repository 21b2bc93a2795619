/*
 * Completion handler for the registration request of a RegisterTask. It parses the XML reply into
 * the task's fields and picks a path by status. Status "100", or status "0" with a logon name
 * containing '@', stores the account in ConfigProvider and delivers. Status "0" with any other
 * name sends an SMS request whose reply SmsRequestCallback handles. Any other outcome delivers an
 * error. A cancelled task gets no result and no deliver call.
 */
package app.weather;

import android.content.ContentResolver;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;

final class RegisterCallback extends AbstractHttpHandler {
    private RegisterTask owner;

    RegisterCallback(RegisterTask regTask) {
        owner = regTask;
    }

    @Override
    protected final void onComplete() {
        if (!owner.isCancelled()) {
            // A transport-level error code and message are passed straight into the task's result.
            if (errorCode != 0) {
                owner.setResult(errorCode, errorMessage);

                Log.e("RegisterTask", "Error: " + errorCode + ", " + errorCode + ": " + errorMessage);
                
                owner.deliver();
            } else {
                if (HttpURLConnection.HTTP_OK == statusCode) {
                    // parseResponse overwrites only the elements present in the reply, so status,
                    // msg, sp and cmd keep their earlier values ("" at first) when an element is
                    // missing.
                    owner.parseResponse(new ByteArrayInputStream(responseBody), null);
                    // Only "0" and "100" count as success; any other value, including an empty
                    // one, goes to the error branch.
                    if (owner.status != null && owner.status.length() > 0 && ("0".equals(owner.status) || "100".equals(owner.status))) {
                        // Status "100" skips the SMS step: needSmsCheck is cleared and the account
                        // is stored with state "2".
                        if ("100".equals(owner.status)) {
                            owner.needSmsCheck = false;

                            // The logon name and password are saved. Username, email, phone and
                            // both user ids are cleared, is_temp is set to "0" and passport is
                            // cleared. Cookies are then reset so later requests start without the
                            // old session.
                            ContentResolver contentResolver = owner.context.getContentResolver();
                            ConfigProvider.putConfValue(contentResolver, "account", "logonname", owner.logonName);
                            ConfigProvider.putConfValue(contentResolver, "account", "userpassword", owner.userPassword);
                            ConfigProvider.putConfValue(owner.context.getContentResolver(), "account", "username", "");
                            ConfigProvider.putConfValue(owner.context.getContentResolver(), "account", "email", "");
                            ConfigProvider.putConfValue(owner.context.getContentResolver(), "account", "phone", "");
                            ConfigProvider.putConfValue(owner.context.getContentResolver(), "account", "thirduserid", "");
                            ConfigProvider.putConfValue(owner.context.getContentResolver(), "account", "globaluserid", "");
                            ConfigProvider.putConfValue(owner.context.getContentResolver(), "account", "is_temp", "0");
                            ConfigProvider.putConfValue(contentResolver, "account", "state", 2 + "");
                            ConfigProvider.putConfValue(contentResolver, "account", "passport", "");

                            NetworkManager.getInstance(owner.context).resetCookies();

                            owner.deliver();
                        } else {
                            // When sp is present but cmd is empty, cmd becomes a single space, so
                            // it reads as non-empty afterwards.
                            if (owner.sp != null && owner.sp.length() > 0) {
                                if (owner.cmd == null || owner.cmd.length() <= 0) {
                                    owner.cmd = " ";
                                }
                                RegisterTask.isSmsEnabled();
                            }
                            if (owner.logonName.indexOf('@') >= 0) {
                                // email based registration
                                ContentResolver contentResolver = owner.context.getContentResolver();
                                ConfigProvider.putConfValue(contentResolver, "account", "logonname", owner.logonName);
                                ConfigProvider.putConfValue(contentResolver, "account", "userpassword", owner.userPassword);
                                ConfigProvider.putConfValue(owner.context.getContentResolver(), "account", "username", "");
                                ConfigProvider.putConfValue(owner.context.getContentResolver(), "account", "email", "");
                                ConfigProvider.putConfValue(owner.context.getContentResolver(), "account", "phone", "");
                                ConfigProvider.putConfValue(owner.context.getContentResolver(), "account", "thirduserid", "");
                                ConfigProvider.putConfValue(owner.context.getContentResolver(), "account", "globaluserid", "");
                                ConfigProvider.putConfValue(owner.context.getContentResolver(), "account", "is_temp", "0");
                                ConfigProvider.putConfValue(contentResolver, "account", "state", 1 + "");
                                ConfigProvider.putConfValue(contentResolver, "account", "passport", "");

                                NetworkManager.getInstance(owner.context).resetCookies();

                                owner.deliver();
                            } else {
                                // SMS based registration
                                owner.status = "";
                                owner.msg = "";

                                // The path comes from FunctionConfig, with the given default. The
                                // URL-encoded logon name is appended as the only query parameter,
                                // and the result goes to owner.smsCallback.
                                String url = FunctionConfig.getFunctionEntry(owner.context.getContentResolver(), "regreqsms", "/mservices/phone/regreqsms.action");
                                url += "?user=" + AuthHeader.urlEncode(owner.logonName);
                                NetworkManager.getInstance(owner.context).request("GET", url, null, null, owner.smsCallback);
                            }
                        }
                    } else {
                        // The message joins status and msg. For example, status "5" with msg
                        // "exists" gives result code 1 and "5:exists".
                        owner.setResult(1, owner.status + ":" + owner.msg);

                        Log.e("RegisterTask", "[RegisterTask] reg error. status: " + owner.status + ", msg: " + owner.msg);
                        
                        owner.deliver();
                    }
                } else {
                    // For an HTTP status other than 200 the user gets a fixed resource message;
                    // the actual code appears only in the log.
                    owner.setResult(1, owner.context.getResources().getString(2131231063));
                    
                    Log.e("RegisterTask", "Invalid status code return from server: " + statusCode);

                    owner.deliver();
                }
            }
        }
    }
}
