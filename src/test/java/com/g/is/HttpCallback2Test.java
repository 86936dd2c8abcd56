/*
 * Drives an anonymous HttpCallback2 through five outcomes in turn, one after another, and then
 * checks the recorded strings. Their order shows that each outcome reached exactly one of
 * onSuccess or showError, with the expected error type.
 */
package com.g.is;

import static org.junit.Assert.assertEquals;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Each outcome of a call reaches exactly one of onSuccess and showError, with the codes written.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpCallback2Test {
    /**
     * Each call is recorded as "ok:<result>" or "<errorType>:<msg>", so one toString comparison
     * checks both which method ran and in what order.
     */
    private final List<String> seen = new ArrayList<>();
    private final HttpCallback2 callback = new HttpCallback2() {
        @Override
        public void onSuccess(String result) {
            seen.add("ok:" + result);
        }

        @Override
        public void showError(int errorType, String msg) {
            seen.add(errorType + ":" + msg);
        }
    };

    @Test
    public void mapsEveryOutcome() {
        MediaType text = MediaType.parse("text/plain");
        callback.onFailure(null, new IOException("timeout"));
        callback.onResponse(null, Response.error(500, ResponseBody.create(text, "")));
        callback.onResponse(null, Response.success(ResponseBody.create(text, "")));
        callback.onResponse(null, Response.success(ResponseBody.create(text, "{\"code\":1}")));
        callback.onResponse(null, Response.success((ResponseBody) null));
        // An error response with an empty body gives error type -1 with this fixed message, and so
        // does a successful response whose body is null. A transport failure gives -2 with the
        // exception's message, while an empty or JSON success body reaches onSuccess unchanged.
        String noBody = "-1:请求失败，请稍后再试code=-1";
        assertEquals("[-2:timeout, " + noBody + ", ok:, ok:{\"code\":1}, " + noBody + "]", seen.toString());
    }
}
