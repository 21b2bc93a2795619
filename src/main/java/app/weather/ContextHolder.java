/*
 * Stores the given Context in a public, reassignable field, with no null check.
 */
package app.weather;

import android.content.Context;

/**
 * Holds a Context.
 */
public final class ContextHolder {
	public Context context = null;

	public ContextHolder(Context c) {
		context = c;
	}
}
