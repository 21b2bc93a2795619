/*
 * Holds two private static int values, visible only inside this class.
 */
package app.download;

public final class Flags {
  private static int flagA;
  private static int flagB;
}
