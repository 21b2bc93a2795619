package app.weather;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import oms.loginserver.LoginServerActivity;

public final class LoginServerHandler extends Handler {

    public LoginServerHandler(LoginServerActivity inst) {}

    @Override
    public void handleMessage(Message msg) {
        // Only logs what and obj; no message changes any state.
        Log.i("LoginServerActivity", msg.what + ", obj:" + msg.obj);
        super.handleMessage(msg);
    }

}
