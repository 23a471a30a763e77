/*
 * Pairs an ErrorResult describing a call's status with a resource of type T, both held in final
 * public fields; ResponseParser returns one holding an HttpResponseInfo and the parsed body or
 * null.
 */
package net.sydalor;

public final class DefaultResponse<T> implements Response<T> {
    public final ErrorResult responseInfo;
    public final T resource;

    public DefaultResponse(ErrorResult responseInfo, T resource) {
        this.responseInfo = responseInfo;
        this.resource = resource;
    }

    @Override
    public final String toString() {
        return "DefaultBranovanResponse [responseinfo:" + this.responseInfo + " resource:" + this.resource + "]";
    }

    @Override
    public final ErrorResult getResponseInfo() {
        return this.responseInfo;
    }

    @Override
    public final T getResource() {
        return this.resource;
    }
}
