/*
 * Mutable holder for a bitmap, null until assigned, and a translucent black ARGB background
 * colour.
 */
package app.weather;

import android.graphics.Bitmap;

public final class BitmapHolder {
	public Bitmap bitmap = null;
	public int backgroundColor = 0x9C000000;
}
