package app.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The task queue's own rules: lower priority numbers run first, hasTask finds a task by its id, a failing task still reports. */
@RunWith(RobolectricTestRunner.class)
public class TaskQueueTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final List<String> ran = new ArrayList<String>();

	private class Step extends AbstractTask {
		private final String name;
		private final CountDownLatch gate;
		private final CountDownLatch done;

		Step(String name, CountDownLatch gate, CountDownLatch done, ResultCallback cb) {
			super(RuntimeEnvironment.getApplication(), cb);
			this.name = name;
			this.gate = gate;
			this.done = done;
		}

		@Override
		public void doWork() throws IOException {
			try {
				if (gate != null) {
					gate.await(5, TimeUnit.SECONDS);
				}
			} catch (InterruptedException e) {
				return;
			}
			synchronized (ran) {
				ran.add(name);
			}
			done.countDown();
			if (name.startsWith("fail")) {
				throw new IOException("no network");
			}
		}
	}

	@Test
	public void runsByPriorityAndFindsQueuedTaskById() throws Exception {
		NewsTaskManager queue = NewsTaskManager.getInstance(context);
		CountDownLatch gate = new CountDownLatch(1);
		CountDownLatch done = new CountDownLatch(4);
		queue.enqueue(new Step("blocker", gate, done, null), 0);
		Thread.sleep(200);
		queue.enqueue(new Step("low", null, done, null), 5);
		queue.enqueue(new Step("news", null, done, null), -2, 4);
		queue.enqueue(new Step("high", null, done, null), 1);
		assertTrue(queue.hasTask(-2));
		assertFalse(queue.hasTask(-7));
		assertEquals(4, queue.getTaskCount());
		gate.countDown();
		assertTrue(done.await(5, TimeUnit.SECONDS));
		Thread.sleep(100);
		assertEquals("[blocker, high, news, low]", ran.toString());
		assertFalse(queue.hasTask(-2));
		assertEquals(0, queue.getTaskCount());
	}

	@Test
	public void failingTaskIsReportedToItsCallback() throws Exception {
		final int[] reported = {-1, 0};
		final CountDownLatch finished = new CountDownLatch(1);
		CountDownLatch done = new CountDownLatch(1);
		NewsTaskManager.getInstance(context).enqueue(new Step("fail", null, done, new ResultCallback() {
			public void onResult(int state, AbstractTask task) {
				if (state == 1) {
					reported[0] = task.getStatus();
					reported[1]++;
					finished.countDown();
				}
			}
		}), 2);
		assertTrue(finished.await(5, TimeUnit.SECONDS));
		assertEquals(-100, reported[0]);
		assertEquals(1, reported[1]);
	}
}
