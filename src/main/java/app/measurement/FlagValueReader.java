/*
 * Reads a single flag value as a boolean, double, long, count or string.
 */
package app.measurement;

public interface FlagValueReader {
    boolean getBoolean();

    double getDouble();

    long getLong();

    long getLongCount();

    String getString();
}
