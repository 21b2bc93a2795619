/*
 * Holds shared connect and read timeouts in milliseconds, both 30000 by default.
 */
package app.download;

public final class Timeouts {

	protected static int connectTimeout = 30000;
	protected static int readTimeout = 30000;
}
