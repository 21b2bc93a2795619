/*
 * Declares an empty final class with no fields or methods.
 */
package app.weather;

final public class ReservedHolder {
}
