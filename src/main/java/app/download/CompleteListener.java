/*
 * Single-method callback interface; onComplete takes no arguments and returns nothing.
 */
package app.download;

public abstract interface CompleteListener
{
  public abstract void onComplete();
}
