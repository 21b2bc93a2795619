/*
 * Keeps one process-wide data connection behind a reference count. The first acquire resets the
 * proxy, then either marks the connection usable and reads the system proxy (standard Android or
 * SDK 8 and up), or creates an OpenDataConnectionIfc whose DataConnectionCallback later updates
 * connected and proxyHost. startDataConnection and stopDataConnection open and close through that
 * object, and release kills it once the count drops to zero. Calls are expected in acquire/release
 * pairs; countLock guards the count and proxyLock guards proxy reads and updates here.
 */
package app.weather;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Proxy;
import android.net.Uri;
import android.util.Log;

import oms.uclientcommon.dataconnection.OpenDataConnectionIfc;

import org.apache.http.HttpHost;

/*
 * manages data connection
 */
public final class DataConnectionManager {

    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final DataConnectionManager instance = new DataConnectionManager();
    private OpenDataConnectionIfc dataConnection = null;
    /**
     * Package-private so DataConnectionCallback can set it.
     */
    boolean connected = false; // Is data connection enabled
	private boolean keepAlive = false;
    HttpHost proxyHost = null;
    private int refCount = 0;

    /**
     * Zero-length arrays used only as monitors, keeping count and proxy updates from blocking each
     * other.
     */
    private final byte[] countLock = new byte[0];
    private final byte[] proxyLock = new byte[0];

    // Private constructor prevents instantiation from other classes
    private DataConnectionManager() {
    }
    
    public static DataConnectionManager getInstance() {
    	return instance;
    }

    public final void acquire(Context context) {

		Log.d("DataConnecter[Weather]", "++ create a new connecter ++");
		synchronized(this.countLock) {
			++this.refCount;
			// Only the first reference initializes; a second acquire just logs a count of 2.
			if( 1 == this.refCount ) { 
				this.proxyHost = null;
				if ( RuntimeData.getInstance().isAndroid || 
						RuntimeData.getInstance().sdkVersion >= 8) {
					this.connected = true;
		  			this.updateProxy(context);
				} else {
					String apnType = null;
				    // The APN type is only looked up on SDK versions above 2; otherwise null is
				    // passed.
				    if ( RuntimeData.getInstance().sdkVersion > 2 ) {
				    	StringUtils s = new StringUtils(context);
		            	apnType = s.getApnType();
				    }
		            DataConnectionCallback cb = new DataConnectionCallback(this);
		            this.dataConnection = OpenDataConnectionIfc.create(
		            		context, 
		            		RuntimeData.getInstance().sdkVersion, 
		            		true, 
		            		cb, 
		            		apnType);
				}

	            Log.d("DataConnecter[Weather]", "++ create connecter <success> ++");
			} else {
	            Log.d("DataConnecter[Weather]", "+! Not create connecter, count= " + this.refCount);
			}
		}
    }

	public final void setKeepAlive( boolean keep ) {
		this.keepAlive = keep;
	}
	
	public final boolean isConnected() {
		return this.connected;
	}
	
	public final void updateProxy( Context context ) {
		// The preferred-APN table is only queried on the non-Android branch below.
		Uri uri = Uri.parse("content://telephony/carriers/preferapn");
		ContentResolver resolver = context.getContentResolver();
		synchronized( this.proxyLock ) {
			this.proxyHost = null;
			if ( RuntimeData.getInstance().isAndroid ) {
				try {
					String host = Proxy.getDefaultHost();
		    		int port = Proxy.getDefaultPort();
		    		// Proxy.getDefaultPort returns -1 when no proxy is set, so this check leaves
		    		// proxyHost null in that case.
		    		if( null != host && host.length() > 0 && port >= 0 ) {
		    			this.proxyHost = new HttpHost(host, port, "http");
		    		}
				} catch( Exception e ) {
					Log.e("DataConnecter[Weather]", "get proxy failed", e);
				}
			} else {
				Cursor cursor = null;
				try {
			        //query db
					cursor = resolver.query(uri, new String[] { "proxy", "port" },
			                null, null, null);
		
			        String proxyStr = null;
			        int port = 0;
			        //get 1st row
					if (cursor != null && cursor.moveToFirst()) {
			            proxyStr = cursor.getString(0);
			            String portStr = cursor.getString(1);
			            if( null != portStr && portStr.length() > 0 ){
			            	// A non-numeric port throws, which the catch below logs, leaving
			            	// proxyHost null.
			            	port = Integer.valueOf(portStr);
			            }
			        }
			        //set proxy and port
					if( null != proxyStr && proxyStr.length() > 0 ) {
			        	// A missing or non-positive port falls back to 80; for example, a proxy
			        	// with an empty port string becomes host:80.
			        	if( port <= 0 ) {
			        		port = 80;
			    		}
		        
						this.proxyHost = new HttpHost(proxyStr, port, "http");
			        }
			    } catch (Exception e) {
			    	Log.e("DataConnecter[Weather]", "Exception", e);
			    } finally {
			        if (cursor != null)
			        	cursor.close();
			    }
			}
		}
	}
	
	public final boolean isKeepAlive() {
		return this.keepAlive;
	}

	public final HttpHost getProxyHost() {
		HttpHost p = null;
		synchronized( this.proxyLock ) {
			p = this.proxyHost;
		}
		
		return p;
	}
	
	public final void release() {
		Log.d("DataConnecter[Weather]", "-- clear connecter --");
		synchronized(this.countLock) {
			--this.refCount;
			// Using <= 0 means an extra release also lands here; on the Android path
			// dataConnection is null, so it only logs.
			if( this.refCount <= 0 ) { 
				if ( null != this.dataConnection ) {
					try {
						this.dataConnection.kill();
					} catch (Exception ex) {
						Log.e("DataConnecter[Weather]", "Error in clear data connection!", ex);
					}
					this.dataConnection = null;
					Log.d("DataConnecter[Weather]", "-- clear connecter <success> --");
				} else {
					Log.d("DataConnecter[Weather]", "-! connecter is not exist !-");
				}
			} else {
				Log.d("DataConnecter[Weather]", "-! Not clear, count= " + this.refCount);
			}
		}
	}	

	/**
	 * Unlike release, this never kills the connection object, even when the count reaches zero.
	 */
	public final void decrementCount() {
		Log.d("DataConnecter[Weather]", "-- decrease count but not clear connecter --");
		synchronized(this.countLock) {
			--this.refCount;
			Log.d("DataConnecter[Weather]", "-! count= " + this.refCount + " !-");
		}
	}

	public final void startDataConnection() {
		Log.d("DataConnecter[Weather]", "+ + open data connection + +");
        // The flag is set before the open is attempted, whatever its outcome.
        DataConnectionUtils.networkConnecting = true;
		if (this.dataConnection != null) {
            try {
            	this.dataConnection.openDataConnection();
            } catch (Exception ex) {
            	Log.e("DataConnecter[Weather]", "Error in open data connection!", ex);
            	// After an open error, or with no connection object at all, connected is forced
            	// true, so isConnected reports true.
            	this.connected = true;
            }
		} else {
            Log.d("DataConnecter[Weather]", "+! connecter = null !+");
            this.connected = true;
        }
	}
	
	public final void stopDataConnection() {
		Log.d("DataConnecter[Weather]", "- - close data connection - -");
        // connected is not cleared here; only a successful close callback clears it.
        DataConnectionUtils.networkConnecting = false;
        if (this.dataConnection != null) {
            try {
            	this.dataConnection.closeDataConnection();
            } catch (Exception ex) {
            	Log.e("DataConnecter[Weather]", "Error in close data connection!", ex);
            }
        } else {
            Log.d("DataConnecter[Weather]", "+! connecter = null !+");
        }
	}	
	
}
