package storage;

/**
 * Thrown when problems with the storage of the underlying file system or database occur.
 */
public final class StorageException extends RuntimeException {
    /**
     * Unchecked, so database failures reach callers without a throws clause.
     */
    public StorageException(String message) {
        super(message);
    }

    /**
     * Constructor taking the underlying cause.
     * @param ex
     */
    public StorageException(Throwable ex) {
        super(ex);
    }
}
