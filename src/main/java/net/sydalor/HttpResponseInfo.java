/*
 * Maps a numeric HTTP status onto a ResponseCode constant and keeps it with an ETag and a body for
 * logging and status checks.
 */
package net.sydalor;

import api.ResponseCode;

public final class HttpResponseInfo implements ErrorResult {
    public final ResponseCode statusCode;
    public final String eTag;
    public final byte[] body;

    public HttpResponseInfo(int code, String eTag, byte[] body) {
        // find the status whose numeric code matches, or leave it null
        ResponseCode[] statusCodes = ResponseCode.values();
        int i = statusCodes.length;
        int i2 = 0;
        ResponseCode statusCode = null;

        while (true) {
            if (i2 >= i) {
                break;
            }

            if (statusCodes[i2].code == code) {
                statusCode = statusCodes[i2];
                // The first match wins, so if two constants share a code, the one declared earlier
                // is kept.
                break;
            }

            ++i2;
        }

        this.statusCode = statusCode;
        this.eTag = eTag;
        this.body = body;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder(this.statusCode + " eTag:" + this.eTag);

        // Bodies shorter than 1024 bytes are decoded with the platform default charset; any other
        // body, including null, gets the placeholder.
        if (this.body != null && this.body.length < 1024) {
            builder.append(" body: ");
            builder.append(new String(this.body));
        } else {
            builder.append(" body: (more than 1024 bytes)");
        }

        return builder.toString();
    }

    public final boolean isSuccessful() {
        // An unmatched code leaves statusCode null, so both checks return false for it.
        return this.statusCode != null && this.statusCode == ResponseCode.OK;
    }

    public final boolean isUnauthorized() {
        return this.statusCode != null && this.statusCode == ResponseCode.UNAUTHORIZED;
    }
}
