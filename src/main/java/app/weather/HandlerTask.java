/*
 * Base for a job whose result is posted to a Handler. Subclasses do their work in run() and store
 * a code and text with setResult(). They then call deliver(), which sends the task itself once as
 * the message object. cancel() stops any later delivery.
 */
package app.weather;

import android.content.Context;
import android.os.Handler;

public abstract class HandlerTask implements Runnable {
    protected Context context = null;
    private Handler handler = null;
    private boolean finished = false;
    private int resultCode = 0;
    private String resultMessage = "";

    public HandlerTask() {
    }

    public HandlerTask(Context ctx, Handler hlr) {
        context = ctx;
        handler = hlr;
    }

    /**
     * After one send the handler is set to null, so later calls do nothing. A cancelled task never
     * sends.
     */
    public synchronized void deliver() {
        if (null == handler || isCancelled()) {
            return;
        }
        handler.sendMessage(handler.obtainMessage(0x3d4, this));
        handler = null;
    }

    protected final void setResult(int code, String message) {
        resultCode = code;
        resultMessage = message;
    }

    public final synchronized void cancel() {
        finished = true;
    }

    public final synchronized boolean isCancelled() {
        return finished;
    }

    @Override
    public void run() {
    }

    public final int getResultCode() {
        return resultCode;
    }

    public final String getResultMessage() {
        return resultMessage;
    }
}
