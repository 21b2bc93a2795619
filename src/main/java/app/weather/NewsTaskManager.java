package app.weather;

import android.content.Context;
import android.util.Log;

/**
 * The task queue: tasks wait in a PriorityMsgQueue (priority 0..5, lower runs first) and one worker
 * thread runs them in turn, execute() then release().
 */
public final class NewsTaskManager implements Runnable {
    private static NewsTaskManager instance = null;
    private final PriorityMsgQueue queue = new PriorityMsgQueue();
    private volatile QueueMessage current = null;

    private NewsTaskManager() {
        Thread worker = new Thread(this, "NewsTaskManager");
        worker.setDaemon(true);
        worker.start();
    }

    public static synchronized NewsTaskManager getInstance(Context context) {
        if (null == instance) {
            instance = new NewsTaskManager();
        }
        return instance;
    }

    public void enqueue(AbstractTask task, int priority) {
        enqueue(task, 0, priority);
    }

    public void enqueue(AbstractTask task, int what, int priority) {
        task.priority = priority;
        queue.enqueue(new QueueMessage(what, priority, task), priority);
    }

    public boolean hasTask(int what) {
        QueueMessage running = current;
        return queue.hasMessage(what) || (null != running && running.what == what);
    }

    /**
     * Counts the queued tasks and the one running.
     */
    public int getTaskCount() {
        synchronized (queue) {
            return queue.count + (null != current ? 1 : 0);
        }
    }

    public void run() {
        while (true) {
            QueueMessage message;
            synchronized (queue) {
                message = current = (QueueMessage) queue.take();
            }
            try {
                if (null != message && !message.task.isCancelled()) {
                    message.task.execute();
                }
            } catch (Throwable t) {
                Log.e("NewsTaskManager", "task failed", t);
            } finally {
                try {
                    if (null != message) {
                        message.task.release();
                    }
                } catch (Throwable t) {
                    Log.e("NewsTaskManager", "task release failed", t);
                }
                current = null;
            }
        }
    }
}
