/* Stand-in for the Baidu map SDK's HttpClient: only the callback types that b_2 uses. */
package com.baidu.mapapi.http;

public class HttpClient {

    public static class HttpStateError {
    }

    public abstract static class ProtoResultCallback {

        public abstract void onSuccess(String response);

        public abstract void onFailed(HttpStateError state);
    }
}
