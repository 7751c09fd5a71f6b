package com.baidu.platform.comapi.a;

import com.baidu.mapapi.http.HttpClient;

class b_2 extends HttpClient.ProtoResultCallback {
    final a_2.a_3 a;

    final a_2 b;

    b_2(a_2 owner, a_2.a_3 callback){
        this.b = owner;
        // Failures reach the callback unchanged.
        this.a = callback;
    }

    @Override
    public void onFailed(HttpClient.HttpStateError state) {
        a.a(state);
    }

    @Override
    public void onSuccess(String response) {
        // The raw response goes through b.a before the callback sees it.
        a.a(b.a(response));
    }

}
