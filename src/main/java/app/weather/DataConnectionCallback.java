/*
 * Receives connection events from the OpenDataConnectionIfc that DataConnectionManager.acquire
 * creates and writes the results straight into that manager's package-private fields. A successful
 * open sets connected and a failed open clears it. Only a successful close clears it, and proxy
 * changes set or clear proxyHost.
 */
package app.weather;

import oms.uclientcommon.dataconnection.OpenDataConnectionIfc;

import org.apache.http.HttpHost;

final class DataConnectionCallback extends OpenDataConnectionIfc.Callback {

	private DataConnectionManager connecter = null;
	
	DataConnectionCallback( DataConnectionManager cntor ) {
		this.connecter = cntor;
	}
	
	@Override
	public final void closeDataConnectionBegin() {
		super.closeDataConnectionBegin();
	}
	
	@Override
	public final void closeDataConnectionEnd(int errorId, String errorMessage) {
		super.closeDataConnectionEnd(errorId, errorMessage);
		// 0 means success
		if ( 0 == errorId ) {
			this.connecter.connected = false;
		}
	}
	
	@Override
	public final void openDataConnectionBegin() {
		super.openDataConnectionBegin();
	}

	@Override
	public final void openDataConnectionEnd(int errorId, String errorMessage) {
		super.openDataConnectionEnd(errorId, errorMessage);
		
		if (0 == errorId) {
			this.connecter.connected = true;
		} else {
			this.connecter.connected = false;
		}
	}
	
	@Override
	public final void proxyChanged(boolean isProxyAP, String address, int port) {
		super.proxyChanged(isProxyAP, address, port);
		
		// For a non-proxy access point proxyHost becomes null, so getProxyHost then returns null.
		if( isProxyAP ) {
			this.connecter.proxyHost = new HttpHost(address, port, "http");
		} else {
			this.connecter.proxyHost = null;
		}
	}

}
