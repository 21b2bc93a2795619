/*
 * Handler that logs each message's what and obj and otherwise does nothing; the settings activity
 * argument is not kept.
 */
package app.weather;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import oms.loginserver.view.OMSSettingMainActivity;

public final class LoginServerHandler extends Handler {

    public LoginServerHandler(OMSSettingMainActivity inst) {}

    @Override
    public void handleMessage(Message msg) {
        Log.i("LoginServerActivity", msg.what + ", obj:" + msg.obj);
        super.handleMessage(msg);
    }

}
