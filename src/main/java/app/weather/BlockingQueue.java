package app.weather;

import java.util.Vector;

/**
 * Implements the BlockingQueue.
 * 
 */
public class BlockingQueue {

  protected int count = 0;
  protected Vector items = null;

  /**
   * Constructor function.
   */
  public BlockingQueue() {
    count = 0;
    items = new Vector();
  }

  /**
   * Takes the first item, waiting until one is available.
   * 
   * @return The item, or null if waiting failed.
   */
  public synchronized Object take() {
    try {
      while (count <= 0) {
        wait();
      }

      Object item = items.firstElement();
      items.removeElementAt(0);
      if (count > 0)
        count--;

      return item;
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

}
