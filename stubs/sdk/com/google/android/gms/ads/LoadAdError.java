// Part of the Google Mobile Ads stand-in: a failed load, which has no response.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }

    public ResponseInfo getResponseInfo() {
        // Always null here, whereas the real class can return response info when the request
        // reached the server.
        return null;
    }
}
