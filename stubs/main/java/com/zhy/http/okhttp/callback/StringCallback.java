// Stand-in for okhttputils (not served by any registry): only the members this app calls.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

/** Result of an {@link com.zhy.http.okhttp.OkHttpUtils} request; every method runs on the main thread. */
public abstract class StringCallback {

    /**
     * The request failed: network error, non-2xx status (an IOException naming the status), or
     * a request that could not be built (then call is null).
     */
    public abstract void onError(Call call, Exception e);

    /** The body of a 2xx response. */
    public abstract void onResponse(String response);

    /** Upload progress, 0..1 of the request body sent; 1 exactly when all of it is sent. */
    public void inProgress(float progress) {
    }
}
