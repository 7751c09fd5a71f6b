/* Stand-in for the Baidu map SDK's internal a_2, whose HTTP callback b_2 is; nothing creates b_2. */
package com.baidu.platform.comapi.a;

public class a_2 {

    public interface a_3 {

        void a(Object result);
    }

    Object a(String response) {
        return response;
    }
}
