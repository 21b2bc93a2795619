/*
 * Opens and closes a mobile data connection for a named APN through ConnectivityManager, and
 * reports each step through the Callback it is given. openDataConnection and closeDataConnection
 * each start a worker thread, which asks ConnectivityManager to start or stop the feature. The
 * worker then blocks on m_openLock or m_closeLock until m_connectionHandler sees a matching
 * CONNECTED or DISCONNECTED event from NetworkConnectivityListener, or until a timeout passes. The
 * handler also reports WAP proxy settings and passes the interface name to Socket.setInterface.
 * The constructor starts listening for events, and kill() must be called to stop it.
 */
package oms.uclientcommon.dataconnection;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkConnectivityListener;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.mms.util.SqliteWrapper;

import java.net.Socket;

public class OpenDataConnection3 extends OpenDataConnectionIfc  {
    private final static String TAG = "OpenDataConnection3";
    
    String m_strApName = "internet";
    private NetworkConnectivityListener mConnectivityListener = null;
    
    /**
     * Returns the names of the visible AP groups in cursor order. Returns null when the query
     * yields no cursor or no rows, so callers must handle null rather than an empty array.
     */
    public static String[] loadApGroupNames(ContentResolver cr) {
    	String rlt[] = null;
        Cursor cursor = cr.query(Telephony.ApGroups.CONTENT_URI,
                new String[] { "name" }, "visible=1", null, null);

        if (cursor == null) {
        	return null;
        }
        
        int rows = cursor.getCount();
        if( rows > 0 && cursor.moveToFirst()) {
        	// The array is sized from getCount, so the do/while loop fills exactly rows entries.
        	rlt = new String[rows];
        	int i = 0;
        	do {
        		rlt[i++] = cursor.getString( 0 );
        	}while( cursor.moveToNext() );
        }

        cursor.close();
        return rlt;
    }    
    
    /**
     * A null strApName keeps the default "internet". The listener is registered here so that
     * connect and disconnect events reach m_connectionHandler for the object's whole life.
     */
    public OpenDataConnection3( Context ctx, Callback callback, String strApName) {
        super( ctx, callback );
        if(strApName != null) {
        	m_strApName = strApName;
        }
        
        mConnectivityListener = new NetworkConnectivityListener();
        mConnectivityListener.registerHandler( m_connectionHandler, EVENT_DATA_STATE_CHANGED );
        mConnectivityListener.startListening( ctx );
    } 

	/**
	 * Blocks the caller for at most 2000 ms while the worker stops the feature.
	 * closeDataConnectionEnd always reports 0, even if the wait ran out.
	 */
	@Override
	public void closeDataConnection() {
        Log.d( TAG, "**********close data connection**********" );
        m_callback.closeDataConnectionBegin();
        final Object locker = new Object();     
        // Reset before the thread starts so that a flag left true by an earlier close can't skip
        // the wait below.
        m_bCloseThreadFlag = false;        
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    doCloseDataConnection();
                }
                catch( Exception e ) {
                    Log.e( TAG, "Exception", e );
                }
                
                m_bCloseThreadFlag = true; 
                synchronized( locker ) {
                    locker.notifyAll();
                }                            
            }
        } );
        t.start();
        
        //If t has finished before running below, 
        //locker.wait won't return untill timeout, so check the flag
        synchronized( locker ) {
            if( m_bCloseThreadFlag ) {
                Log.d( TAG, "close thread alreay end, no need to wait" );
            }
            else {
                try {
                    Log.e( TAG, "-----Start waiting for data connection thread-----" );
                    // 2000 ms is longer than the worker's own 1000 ms wait on m_closeLock, so a
                    // normal close finishes before this wait ends.
                    locker.wait( 2000 );
                }
                catch( Exception e ) {
                	Log.e( TAG, "Exception", e );
                }
                Log.e( TAG, "-----End waiting for data connection thread-----" );
            }
        }
        m_callback.closeDataConnectionEnd( 0, "" );           
    }    
    
    /**
     * Runs on the worker thread. After the stop request it waits up to
     * CLOSE_DATA_CONNECTION_TIMEOUT_MS (1000 ms) for the handler's DISCONNECTED notify on
     * m_closeLock. There is no flag here, so an event that arrives before the wait starts is
     * missed, and the wait then runs its full second.
     */
    protected void doCloseDataConnection() {
        ConnectivityManager cm =
            (ConnectivityManager)m_ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
        	cm.stopUsingNetworkFeature(
                    ConnectivityManager.TYPE_MOBILE, m_strApName);
            synchronized (m_closeLock) {
                try {
                    m_closeLock.wait( CLOSE_DATA_CONNECTION_TIMEOUT_MS );
                }
                catch (Exception e) {
                    Log.e( TAG, "Exception", e );
                }
            }
        }
        
    }
    
    /**
     * m_openLock and m_bOpenConnected are shared between the open worker and the handler. The flag
     * must only be read or written inside synchronized(m_openLock) so that a wakeup is not lost.
     */
    final Object m_openLock = new Object();
    /**
     * Set by the worker thread once doOpenDataConnection returns; it is volatile so the waiting
     * caller sees it.
     */
    volatile boolean m_bOpenThreadFlag = false;     
    volatile boolean m_bOpenConnected = false;
    final Object m_closeLock = new Object();
    volatile boolean m_bCloseThreadFlag = false;    
    /**
     * Runs on the worker thread and always ends with exactly one openDataConnectionEnd call,
     * whichever result branch is taken.
     */
    protected void doOpenDataConnection() {
        String apName = m_strApName;
        
		ConnectivityManager cm = (ConnectivityManager)m_ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Cleared before the request so that a CONNECTED event left over from an earlier open
		// can't count as success for this one.
		m_bOpenConnected = false;
		int result = cm.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, apName);
        
        switch (result) {
            case 0: // APN already active
                String strInterfaceName = null;
                
                // For the "internet" APN no interface is looked up, so Socket.setInterface
                // receives null.
                if (!TextUtils.equals("internet", apName)) {
                    NetworkInfo ni[] = cm.getAllNetworkInfo();
                    // The first network whose AP type matches and is connected wins. If none is
                    // connected, strInterfaceName stays null, but success is still reported.
                    for( int i=0; i<ni.length; ++i ) {
                        if(TextUtils.equals(apName, ni[i].getApType())) {
                        	if(ni[i].isConnected()) {	
                    			if(TextUtils.equals("wap", ni[i].getApType())) {
	    		 					getProxyIfWap(ni[i]);
	    		 				} else {
	    		 					//not WAP, clear proxy
	    		 					m_callback.proxyChanged( false, null, 0);
	    		 				}	                        		
	                        	strInterfaceName = ni[i].getInterfaceName();
	                        	break;
                        	}
                        }
                    }        	
                }
				Socket.setInterface(strInterfaceName);
				
                Log.d( TAG, strInterfaceName + " is active!" );                
                m_callback.openDataConnectionEnd( 0, "" );              
                break;

            case 1: // APN request started, wait for the state change
                boolean bTimeout = false;
                synchronized (m_openLock) {
                    try {
                        Log.e( TAG, "-----Waiting for data connection state change-----" );                    	
                        // If the handler already set the flag before this lock was taken, the wait
                        // is skipped. Otherwise the wait lasts up to 30000 ms.
                        if( !m_bOpenConnected ) {
                            m_openLock.wait( OPEN_DATA_CONNECTION_TIMEOUT_MS );
                        }
                        // Derived from the flag and not from how wait returned, since wait also
                        // returns on a timeout with no way to tell the two apart.
                        bTimeout = !m_bOpenConnected;
                    }
                    catch (Exception e) {
                    	Log.e( TAG, "Exception", e );
                        // Also set when wait() throws.
                        bTimeout = true;
                    }
                }
                Log.e( TAG, "-----End Waiting for data connection state change-----" );
                if( bTimeout ) {
                    m_callback.openDataConnectionEnd( -1, "timeout" );
                }
                else {
                    m_callback.openDataConnectionEnd( 0, "" );                	
                }
                break;

            case 3: // APN request failed
                Log.e( TAG, "[reader]-----APN request failed-----" );
                m_callback.openDataConnectionEnd( -1, "request failed" );
                break;

            default:
                Log.e( TAG, "unknown result: " + result );
                m_callback.openDataConnectionEnd( -1, "unknown result: " + result );
        }
        Log.d( TAG, "&&&&& Open data connection return &&&&&" );
    }
    
	/**
	 * When Wi-Fi is connected, this reports success at once and skips openDataConnectionBegin and
	 * the APN request.
	 */
	@Override
	public void openDataConnection() {
		ConnectivityManager cm = (ConnectivityManager) m_ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if( mi != null && mi.getState() == NetworkInfo.State.CONNECTED)
		{
		    Log.i(TAG, "Wifi is connected.....");
		    m_callback.openDataConnectionEnd(0, "");
		    return;
		}
		
        m_callback.openDataConnectionBegin();
        final Object locker = new Object();
        // Reset before the thread starts for the same reason as m_bCloseThreadFlag.
        m_bOpenThreadFlag = false;        
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                doOpenDataConnection();
                }
                catch( Exception e ) {
                    Log.e( TAG, "Exception", e );
                }
                
                m_bOpenThreadFlag = true; 
                synchronized( locker ) {
                    locker.notifyAll();
                }                            
            }
        } );
        t.start();
        
        //If t has finished before running below, 
        //locker.wait won't return untill timeout, so check the flag
        synchronized( locker ) {
            if( m_bOpenThreadFlag ) {
                Log.d( TAG, "open connection already end, no need to wait" );
            }
            else {
                try {
                    Log.e( TAG, "-----Start waiting for data connection thread-----" );
                    // 30000 + 1000 = 31000 ms. This is longer than the worker's 30000 ms wait, so
                    // the worker normally calls openDataConnectionEnd before this wait ends.
                    locker.wait( OPEN_DATA_CONNECTION_TIMEOUT_MS + 1000 );
                }
                catch( Exception e ) {
                	Log.e( TAG, "Exception", e );
                }
                Log.e( TAG, "-----End waiting for data connection thread-----" );
            }
        }
    }

	/**
	 * Does nothing unless ni is both connected and of type "wap". In that case it looks up the
	 * carrier row whose type and APN match ni's AP type and extra info.
	 */
	public void getProxyIfWap(NetworkInfo ni) {
		if(	ni.getState() == NetworkInfo.State.CONNECTED && TextUtils.equals("wap", ni.getApType()) ) {
	    	String strApnType = ni.getApType();
	    	String strAPNName = ni.getExtraInfo();
	    	
			String proxy=null;
			int port=0;
	        Cursor c = SqliteWrapper.query(m_ctx,
	        		m_ctx.getContentResolver(), 
	        		Telephony.Carriers.CONTENT_URI, 
	        		null,
	        		Telephony.Carriers.TYPE + "=? AND " + 
	        		Telephony.Carriers.APN + "=?", 
	        		new String[] { String.valueOf(strApnType), String.valueOf(strAPNName) }, null);
	        if (c != null) {
	        	
	        	try {
	                // If several rows match, the last row's proxy and port are the ones used.
	                while (c.moveToNext()) {
	                	proxy = c.getString(c.getColumnIndexOrThrow(Telephony.Carriers.PROXY));
	                	port = c.getInt(c.getColumnIndexOrThrow(Telephony.Carriers.PORT));
	                }
	        	} catch (Exception ex) {
	        		Log.e(TAG, ex.getMessage());
	        	}

            	if( proxy != null && proxy.length() > 0 ) {
	                // A proxy with a stored port of 0 or less is reported on port 80. For example,
	                // proxy "p" with port 0 gives proxyChanged(true, "p", 80).
	                if( port <= 0 ) {
	                	port = 80;
	                }
            		
	            	Log.d(TAG, "Proxy=" + proxy + ":" + port);
            		m_callback.proxyChanged(true, proxy, port );
	            	
            	} else {
		 			m_callback.proxyChanged(false, null, 0);
            	}
            	
	            c.close();
	        }
	        else {
	        	// If the query gives no cursor, no proxyChanged call is made, so the callback
	        	// keeps its previous proxy state.
	        	Log.e(TAG, "the APN is not found in DB.");
	        }	    
		}
		else {
			Log.e(TAG, "Not connected or not wap, can't get proxy!");
		}
	}


    /**
     * Handles only EVENT_DATA_STATE_CHANGED. It acts only on events whose AP type equals
     * m_strApName; all other APNs and all states other than CONNECTED and DISCONNECTED are
     * ignored.
     */
    Handler m_connectionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_DATA_STATE_CHANGED:
                	Log.i(TAG, "Network stat changed." );
                	if( mConnectivityListener != null) {
                		
                		NetworkInfo networkInfo = mConnectivityListener.getNetworkInfo();
                		
                		if(networkInfo != null )
                		{
                			String strApnType = networkInfo.getApType();
                			Log.i(TAG, "apType: " + strApnType + ", " + networkInfo.getState() + ", c=" + NetworkInfo.State.CONNECTED + ", d=" + NetworkInfo.State.DISCONNECTED );
			                if( TextUtils.equals(m_strApName, strApnType) ) 
			                {
			                    NetworkInfo.State state = networkInfo.getState();
			                    if( state == NetworkInfo.State.CONNECTED)
			                    {
			                        String reason = networkInfo.getReason();
			                        
			                        // WAP gets its proxy from the carriers table; any other APN
			                        // type clears the proxy.
			                        if( TextUtils.equals("wap", strApnType) ) {
		  		 						getProxyIfWap(networkInfo);
			                        }
			                        else {
		  		 						m_callback.proxyChanged( false, null, 0 );
			                        }
	
		                        	String strInterfaceName = null;
		                        	// This mirrors the "APN already active" path in
		                        	// doOpenDataConnection: the interface is bound only for a
		                        	// non-"internet" APN.
		                        	if(!TextUtils.equals( "internet", m_strApName ))
		                        	{
		                        		strInterfaceName = networkInfo.getInterfaceName();
		                        	}
		                            Socket.setInterface(strInterfaceName);
		                            Log.d( TAG, strInterfaceName + " is connected!  reason: " + reason );		                            
		                            // notifyAll wakes only threads already waiting; the flag keeps
		                            // an event that arrives before a wait starts.
		                            synchronized( m_openLock ) {
		                            	Log.e( TAG, "Notify Network open.");
		                            	m_bOpenConnected = true;
		                                m_openLock.notifyAll();
		                            }
		                        } else if( state == NetworkInfo.State.DISCONNECTED ){
		                            // Wakes a doCloseDataConnection worker that is waiting on
		                            // m_closeLock. No flag is recorded for this event.
		                            String reason = networkInfo.getReason();
		                            Log.d( TAG, networkInfo.getInterfaceName() + " is disconnected!  reason: " + reason );
		   	                        synchronized( m_closeLock ) {
		                            	Log.e( TAG, "Notify Network close.");
		                                m_closeLock.notifyAll();
		                            }
		                        }
			                }
                		}                           
                    }
                    
                break;
            }
        }
    };

	/**
	 * Stops the event flow set up in the constructor. After this the handler receives no more
	 * events, so open and close waits can only end by timeout.
	 */
	@Override
	public void kill() {
		mConnectivityListener.unregisterHandler(m_connectionHandler);
		mConnectivityListener.stopListening();		
	}
	
}
