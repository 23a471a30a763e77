package net.sydalor;

/**
 * Marks the details of a failed server call carried by a Result.
 */
public interface ErrorResult {
}
