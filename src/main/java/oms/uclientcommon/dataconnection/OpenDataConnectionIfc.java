package oms.uclientcommon.dataconnection;

import android.content.Context;

/**
 * The base class is a no-op connection, used when the connection is not mobile.
 */
public class OpenDataConnectionIfc {
    public static final int EVENT_DATA_STATE_CHANGED = 1; 
    /**
     * Worker wait for an open: 30000 ms. The caller waits this plus 1000 ms.
     */
    public static final int OPEN_DATA_CONNECTION_TIMEOUT_MS = 1000 * 30; 
    /**
     * Worker wait for the DISCONNECTED event: 1000 ms.
     */
    public static final int CLOSE_DATA_CONNECTION_TIMEOUT_MS = 1000 * 1;
    public static final int REOPEN_DATA_CONNECTION_MIN_INTERVAL_MS = 1000 * 30;
    
    /**
     * Every hook defaults to a no-op, so subclasses override only the events they need.
     */
    public static class Callback {
    	
    	public void proxyChanged( boolean bProxyValid, String strProxyHost, int port ) {
    		//do nothing
    	}    	
    	
        public void openDataConnectionBegin() {
        	//do nothing
        }
        
        /**
         * A resultCode of 0 means success; -1 comes with a reason in strResult.
         */
        public void openDataConnectionEnd( int resultCode,
        		                           String strResult ) {
        	//do nothing
        }
        
        public void closeDataConnectionBegin() {
        	//do nothing
        }
        
        public void closeDataConnectionEnd( int resultCode,
                                            String strResult ) {
        	//do nothing
        }        
        
    };
    
    protected Callback m_callback;
	protected Context m_ctx;
	
	public OpenDataConnectionIfc(Context ctx, Callback callback)
	{
		m_ctx = ctx;
		m_callback = callback;
	} 
	
	/**
	 * create concrete class instance according to connection mode
	 */
	public static OpenDataConnectionIfc create( Context ctx, 
                                                int iConnectionMode, 
                                                boolean bMobile, 
                                                Callback callback,
                                                String strApName ) {
		// OpenDataConnection2 (mode 2) and OpenDataConnection3 need OPhone platform members and are
		// left out of the Android build (see README), so every mode gets the no-op base class.
		return new OpenDataConnectionIfc( ctx, callback );
	}
	
    /**
     * Opens the data connection; the base implementation does nothing.
     */
	public void openDataConnection(){	
	}
	
	public void closeDataConnection(){
	}

	public void kill() {}
}
