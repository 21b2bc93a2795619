/*
 * Keeps queued messages ordered by priority 0 to 5 inside the inherited item list. It counts how
 * many messages of each priority are queued, so enqueue() can find its insertion point without
 * scanning.
 */
package app.weather;

import android.util.Log;

final class PriorityMsgQueue extends BlockingQueue
{
    private int[] countsPerPriority = new int[6];

    public PriorityMsgQueue()
    {
    }

    @Override
    public final synchronized Object take()
    {
      QueueMessage message = (QueueMessage)super.take();
      // Decrements the count for the message's own priority field, so that field must match the
      // priority passed to enqueue() for the counts to stay correct; the > 0 check keeps a count
      // from going negative.
      if (null != message && this.countsPerPriority[message.priority] > 0)
      {
        this.countsPerPriority[message.priority]--;
      }
      return message;
    }

    public final synchronized boolean hasMessage(int what)
    {
      boolean result;
      try
      {
        for (int i = this.count - 1; i >= 0; i--)
        {
          QueueMessage message = (QueueMessage)this.items.elementAt(i);
          if (null != message && message.what == what)
            return true;
        }
        result = false;
      }
      catch (Exception e)
      {
        Log.e("PriorityMsgQueue", "Error:", e);
        result = false;
      }
      return result;
    }

    public final synchronized boolean enqueue(QueueMessage message, int priority)
    {
      if (null == message)
      {
        Log.e("PriorityMsgQueue", "obj is null");
        return false;
      }
      // Insert behind every queued message of the same or a higher priority
      int index = 0;
      // Example: with counts {2, 1, 0, ...}, a priority 1 message goes to index 3, after both
      // priority 0 messages and the one priority 1 message. A priority above 5 throws here, before
      // anything is inserted.
      for (int i = 0; i <= priority; i++)
      {
        index += this.countsPerPriority[i];
      }
      this.items.insertElementAt(message, index);
      this.countsPerPriority[priority]++;
      this.count++;
      try
      {
        notify();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return true;
    }
  }
