/*
 * Single-method callback interface whose onCancel takes no arguments and returns nothing.
 */
package app.download;

public abstract interface CancelListener {
	public abstract void onCancel();
}
