/*
 * Holds private status codes: 1 means success, and negative values mark IO, network, memory,
 * protocol, interrupted and unknown failures.
 */
package app.download;

/**
 * 下载状态
 * 
 */
public final class DownloadStatus {

	private static String version = "1.03";

	// 结果正常
	private static int statusOk = 1;
	/**
	 * Never assigned, so it holds 0.
	 */
	private static int statusUnset;

	// IO异常
	private static int statusError = -1;
	// 协议错误
	private static int statusNetworkError = -2;
	// 内存不足
	private static int statusOutOfMemory = -3;
	private static int statusProtocolError = -4;
	private static int statusInterrupted = -5;
	// 未知错误
	private static int statusUnknownError = -100;

}
