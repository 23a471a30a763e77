/*
 * Exposes a call's status information together with its decoded resource, which may be null.
 */
package net.sydalor;

public interface Response<T> {
    ErrorResult getResponseInfo();
    T getResource();
}
