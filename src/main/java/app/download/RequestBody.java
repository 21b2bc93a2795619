/*
 * Carries a byte payload and a MIME type; outside the class, only setData and the data field are
 * reachable.
 */
package app.download;

/**
 * 简单请求封装
 * 
 */
public final class RequestBody {

	private String mimeType;
	byte[] data;

	private String getMimeType() {
		return this.mimeType;
	}

	private void setMimeType(String value) {
		this.mimeType = value;
	}

	private byte[] getData() {
		return this.data;
	}

	public final void setData(byte[] value) {
		this.data = value;
	}
}
