/*
 * Opens and closes the phone's data connection through the platform DataConnection singleton,
 * reporting begin and end events and the current connection's proxy through the inherited
 * callback. openDataConnection ends at once with NOERROR when Wi-Fi is connected. Otherwise it
 * reports begin, runs doOpenDataConnection on a new thread and blocks its caller for up to 31 s.
 * doOpenDataConnection registers a ConnectionListener, starts the open and, if the open is
 * pending, waits on m_openLock for up to 30 s until onOpenResult signals it.
 */
package oms.uclientcommon.dataconnection;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.DataConnection;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;

import oms.uclientcommon.bksvc.ErrDef;

public class OpenDataConnection2 extends OpenDataConnectionIfc {

    private static final String TAG = "OpenDataConnection2";

    /**
     * Monitor that doOpenDataConnection waits on and that onOpenResult notifies.
     */
    final Object m_openLock = new Object();
    /**
     * Written by the worker thread outside the lock, so volatile makes the write visible to the
     * caller, which reads it under locker.
     */
    volatile boolean m_bOpenFlag = false;

    public OpenDataConnection2(Context ctx, Callback callback) {
        super(ctx, callback);
    }

    /**
     * Reads the id in the system setting "current_dataconnection", or 1 if it is absent, and
     * reports that row's proxy to the callback. A proxy whose port is 0 or less is reported with
     * port 80. An empty result or an empty proxy reports no proxy, and a null cursor reports
     * nothing. Exceptions are logged and the id is still returned, so the open goes ahead.
     */
    private int getDataConnectionQ(Context ctx) {
        int connectionId = Settings.System.getInt(ctx.getContentResolver(), "current_dataconnection", 1);

        try {
            Cursor c = Settings.Data_connection.getConnectionByID(ctx.getContentResolver(), connectionId);
            if (c != null) {
                String proxy = null;
                int port = 0;
                if (c.moveToFirst()) {
                    proxy = c.getString(c.getColumnIndexOrThrow("proxy"));
                    port = c.getInt(c.getColumnIndexOrThrow("port"));
                }
                if (proxy != null && proxy.length() > 0) {
                    if (port <= 0) {
                        port = 80;
                    }
                    m_callback.proxyChanged(true, proxy, port);
                } else {
                    m_callback.proxyChanged(false, null, 0);
                }
                c.close();
            }

        } catch (Exception ex) {
            Log.e(TAG, "Exception", ex);
        }

        return connectionId;
    }

    private class ConnectionListener implements DataConnection.OnNetworkStatusListener {

        /**
         * m_bResult is set whatever the outcome, which lets the waiter tell a reply from a
         * timeout; m_bConnected holds the outcome itself.
         */
        boolean m_bResult = false;
        boolean m_bConnected = false;

        public ConnectionListener() {
        }

        public void onOpenResult(boolean bConnected) {
            Log.i(TAG, "NetworkListener onOpenResult: " + bConnected);
            // Wakes the waiter in doOpenDataConnection whether or not the connection opened.
            synchronized (m_openLock) {
                m_bConnected = bConnected;
                m_bResult = true;
                m_openLock.notifyAll();
            }
        }

        /**
         * Only logs; a status change neither wakes the waiter nor changes the result.
         */
        public void onStatusChanged(int status) {
            Log.i(TAG, "NetworkListener onStatusChanged: " + status);
        }
    }

    @Override
    public void closeDataConnection() {
        // End is reported with NOERROR even when getting or closing the connection threw, because
        // that exception is only logged.
        m_callback.closeDataConnectionBegin();
        try {
            DataConnection dc = DataConnection.getInstance();
            dc.setNetworkStatusListener(null);
            if (dc.connectionOpened()) {
                dc.closeConnection();
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception close connection", e);
        }
        m_callback.closeDataConnectionEnd(ErrDef.NOERROR, "");
    }

    /**
     * 执行手机联网操作
     */
    protected boolean doOpenDataConnection() {
        DataConnection dc = DataConnection.getInstance();
        ConnectionListener connLisenter = new ConnectionListener();
        // The listener is registered before the open starts, so it is in place for the open's
        // result.
        dc.setNetworkStatusListener(connLisenter);
        dc.setTimeOut(10);

        // getDataConnectionQ runs first, so the proxy callback fires before any open result. A
        // false return is mapped from getErrorCode: 0 is still reported as NOERROR, 10 and 11 as
        // FAILED with their messages, and any other code as FAILED with "Unknown err code".
        if (!dc.openConnection(m_ctx, getDataConnectionQ(m_ctx))) {
            switch (dc.getErrorCode()) {
                case 0:
                    Log.e(TAG, "Error=DataConnection.ERROR_NONE. Open Lock!!");
                    m_callback.openDataConnectionEnd(ErrDef.NOERROR, "");
                    break;
                case 11:
                    Log.e(TAG, "Error=DataConnection.ERROR_NO_SIGNAL");
                    m_callback.openDataConnectionEnd(ErrDef.FAILED, "No signal");
                    break;
                case 10:
                    Log.e(TAG, "Error=DataConnection.ERROR_PROF_NOT_FOUND");
                    m_callback.openDataConnectionEnd(ErrDef.FAILED, "Profile not found");
                    break;
                default:
                    Log.e(TAG, "Error=default");
                    m_callback.openDataConnectionEnd(ErrDef.FAILED, "Unknown err code");
            }
        } else {
            Log.e(TAG,"Open dataconnection return true, start waiting...");

            // Checking m_bResult under the lock keeps a wakeup from being lost. If onOpenResult
            // already ran, the flag is true and no wait happens; otherwise the listener can only
            // notify once wait has released the lock.
            synchronized (m_openLock) {
                try {
                    // Waits at most 30 s, and onOpenResult ends the wait early. Only a reported
                    // connection is NOERROR; a refusal or the timeout is FAILED.
                    if (!connLisenter.m_bResult) {
                        m_openLock.wait(30000);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception", e);
                }
            }
            Log.e(TAG,"End waiting...");
            // On a timeout the listener never ran, so m_bConnected is still false and FAILED is
            // reported.
            if (connLisenter.m_bConnected) {
                m_callback.openDataConnectionEnd(ErrDef.NOERROR, "");
            } else {
                m_callback.openDataConnectionEnd(ErrDef.FAILED, "Not connected");
            }
        }

        // Every return path returns true, and openDataConnection ignores the value.
        return true;
    }

    /**
     * 打开手机联网；Wifi已连接时直接结束，否则在新线程中执行doOpenDataConnection，并最多等待31秒
     */
    @Override
    public void openDataConnection() {
        ConnectivityManager connManager = (ConnectivityManager) m_ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo m_wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isWIFIConnected = m_wifiInfo != null && m_wifiInfo.isConnected();
        // With Wi-Fi up, the callback receives openDataConnectionEnd without a preceding
        // openDataConnectionBegin.
        if (isWIFIConnected) {
            Log.i(TAG, "Wifi is connected.....");
            m_callback.openDataConnectionEnd(ErrDef.NOERROR, "");
        } else {
            m_callback.openDataConnectionBegin();

            final Object locker = new Object();
            // Reset before the thread starts, so a true value left by an earlier call can't skip
            // this call's wait.
            m_bOpenFlag = false;
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        doOpenDataConnection();
                    } catch (Exception e) {
                        Log.e(TAG, "Exception", e);
                    }
                    // Set even after an exception, so the caller isn't held for the full 31 s.
                    m_bOpenFlag = true;
                    synchronized (locker) {
                        locker.notifyAll();
                    }
                }
            }).start();

            // The flag check and the notify both run under locker, so the worker's signal can't
            // fall between the check and the wait. If 31 s pass first, this method returns while
            // the worker may still run, and its openDataConnectionEnd arrives later.
            synchronized (locker) {
                if (m_bOpenFlag) {
                    Log.d(TAG, "open thread already end, no need to wait.");
                } else {
                    try {
                        locker.wait(31000);
                    } catch (Exception e) {
                        Log.e(TAG, "Exception", e);
                    }
                }
            }
        }
    }
}
