package com.baidu.platform.comapi.a;

import com.baidu.mapapi.http.HttpClient;

class b_2 extends HttpClient.ProtoResultCallback {
    final a_2.a_3 callback;

    final a_2 owner;

    b_2(a_2 owner, a_2.a_3 callback){
        this.owner = owner;
        // Failures reach the callback unchanged.
        this.callback = callback;
    }

    @Override
    public void onFailed(HttpClient.HttpStateError state) {
        callback.a(state);
    }

    @Override
    public void onSuccess(String response) {
        // The raw response goes through owner.a before the callback sees it.
        callback.a(owner.a(response));
    }

}
