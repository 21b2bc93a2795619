package app.weather;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import standin.WeatherServer;

/** Test helper: the stand-in server on this machine, the app pointed at it, and the host's part of starting activities. */
public final class TestServer {
	private static WeatherServer server;
	/** The activities launch started, each as "class requestCode", in order. */
	public static final java.util.List<String> started = new java.util.ArrayList<>();

	private TestServer() {
	}

	/** Starts the stand-in server once and points the app's host setting (wgroupname/server_host) at it. */
	public static WeatherServer start() {
		if (server == null) {
			server = WeatherServer.start(0);
		}
		ConfigProvider.putConfValue(RuntimeEnvironment.getApplication().getContentResolver(), "wgroupname",
				"server_host", "127.0.0.1:" + server.getPort());
		resetSingleton(AppProperties.class);
		resetSingleton(NewsTaskManager.class);
		return server;
	}

	/** Clears a class's static singleton fields, so that the next getInstance reads the current settings. */
	public static void resetSingleton(Class<?> c) {
		for (Field f : c.getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
				try {
					f.setAccessible(true);
					f.set(null, null);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	/** Runs the main looper until the condition gives a value (the app's tasks run on their own threads). */
	public static <T> T await(java.util.function.Supplier<T> condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
			T value = condition.get();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
		throw new AssertionError("timed out");
	}

	/** Lets background work and the main looper run until the app is quiet for a while (or the time is up). */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The host's part: starts the activity of the intent; while the shown activity starts another one, starts that
	 * one on top; when the shown one finishes, goes back to the one below, hands it the result and resumes it, as
	 * Android would. Returns the activity the user then sees.
	 */
	public static Activity launch(Intent intent, long millis) {
		java.util.ArrayDeque<ActivityController<? extends Activity>> stack = new java.util.ArrayDeque<>();
		java.util.Map<Activity, Intent> requests = new java.util.HashMap<>();
		stack.push(Robolectric.buildActivity(activityClass(intent), intent).setup());
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end && !stack.isEmpty()) {
			settle(200);
			Activity top = stack.peek().get();
			ShadowActivity shadow = Shadows.shadowOf(top);
			ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
			if (next != null && next.intent.getComponent() != null) {
				started.add(next.intent.getComponent().getClassName() + " " + next.requestCode);
				stack.peek().pause();
				ActivityController<? extends Activity> c = Robolectric.buildActivity(activityClass(next.intent),
						next.intent).setup();
				if (next.requestCode >= 0) {
					requests.put(c.get(), next.intent);
				}
				stack.push(c);
			} else if (top.isFinishing()) {
				stack.pop().pause().stop().destroy();
				while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
					stack.pop().destroy();
				}
				if (!stack.isEmpty()) {
					if (requests.containsKey(top)) {
						Shadows.shadowOf(stack.peek().get()).receiveResult(requests.get(top), shadow.getResultCode(),
								shadow.getResultIntent());
					}
					stack.peek().resume();
				}
			}
		}
		return stack.isEmpty() ? null : stack.peek().get();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The texts of the visible text views of a screen, in layout order. */
	public static String texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** The texts of the visible text views under a view, in layout order. */
	public static String texts(View root) {
		StringBuilder sb = new StringBuilder();
		collect(root, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** Draws the screen into a PNG file. */
	public static void screenshot(Activity activity, String path) throws Exception {
		View root = activity.getWindow().getDecorView();
		int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
