package app.weather;

/**
 * One entry of the PriorityMsgQueue: the task, its id (what) and its priority.
 */
final class QueueMessage {
    public int what;
    public int priority;
    public AbstractTask task;

    QueueMessage(int what, int priority, AbstractTask task) {
        this.what = what;
        this.priority = priority;
        this.task = task;
    }
}
