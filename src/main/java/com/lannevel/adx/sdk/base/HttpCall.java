/*
 * HttpCall wraps a Retrofit call for the raw response body. The nested Factory is picked by
 * Retrofit for interface methods whose return type is HttpCall. execute enqueues the call
 * asynchronously and passes HttpCallback2's success or error outcome on to the caller's
 * HttpCallback.
 */
package com.lannevel.adx.sdk.base;

import com.g.is.HttpCallback2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * A request of the SDK's Retrofit interfaces; execute sends it in the background and answers the
 * callback through HttpCallback2's mapping of the outcome.
 */
public class HttpCall {
    private final Call<ResponseBody> call;

    /**
     * Only the nested adapter creates instances, one per interface-method invocation.
     */
    HttpCall(Call<ResponseBody> call) {
        this.call = call;
    }

    public void execute(final HttpCallback callback) {
        // A Retrofit call may be enqueued only once, so calling execute twice on one HttpCall
        // throws.
        call.enqueue(new HttpCallback2() {
            @Override
            public void onSuccess(String result) {
                callback.OnSucceed(result);
            }

            @Override
            public void showError(int errorType, String msg) {
                callback.OnFailed(errorType, msg);
            }
        });
    }

    /**
     * Lets interface methods return HttpCall.
     */
    static final class Factory extends CallAdapter.Factory {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // Returning null lets Retrofit try its other adapters for any other return type.
            if (getRawType(returnType) != HttpCall.class) {
                return null;
            }
            return new CallAdapter<ResponseBody, HttpCall>() {
                @Override
                public Type responseType() {
                    // Asking for ResponseBody keeps the body raw, so no converter is needed.
                    return ResponseBody.class;
                }

                @Override
                public HttpCall adapt(Call<ResponseBody> call) {
                    return new HttpCall(call);
                }
            };
        }
    }
}
