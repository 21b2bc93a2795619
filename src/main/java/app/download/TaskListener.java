package app.download;

/**
 * Holds the host's token: while it is empty the library reports downloads and installs and
 * watches for the installed package.
 */
public final class TaskListener {
	public static TaskListener instance;

	public String token;
}
