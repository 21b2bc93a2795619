/*
 * Plain label, value and extra strings, each non-null by default.
 */
package app.weather;

public final class Province {
	public String label = "";
	public String value = "";
	public String extra = "";
}
