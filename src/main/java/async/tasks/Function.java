/*
 * Single-method transform from T to R, used both as a mapper and as the subscribe logic of an
 * Observable.
 */
package async.tasks;

public interface Function<T, R> {
    
    R apply(final T value);
}
