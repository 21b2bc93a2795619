/*
 * Empty package-private class with no fields or methods.
 */
package app.download;

final class ReservedHolder {
}
