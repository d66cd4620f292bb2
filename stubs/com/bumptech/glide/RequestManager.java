// Stand-in for Glide's RequestManager: starts image requests for a context.
package com.bumptech.glide;

public final class RequestManager {

    private final Glide glide;

    RequestManager(Glide glide) {
        this.glide = glide;
    }

    /** Starts a request for the image at this URL; a null URL shows the fallback drawable. */
    public RequestBuilder load(String url) {
        return new RequestBuilder(glide, url);
    }
}
