package de.cyverix.app.common;

/**
 * Receives the result of a background task.
 */
public interface Observer<T> {

    void update(T t);
}
