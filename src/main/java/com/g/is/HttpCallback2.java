/*
 * Adapts a Retrofit callback on raw response bodies into two abstract hooks: onSuccess gets the
 * body text, and showError gets a type and a message. Type -2 means a transport failure. Type -1
 * means a missing or unreadable body, or an empty body on an unsuccessful status.
 */
package com.g.is;

import android.text.TextUtils;
import android.util.Log;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class HttpCallback2 implements Callback<ResponseBody> {

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        t.printStackTrace();
        showError(-2, t.getMessage());//some network error
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        Log.e("HttpCallback","HttpCallback =====response===>"+response.code());
        String result = null;
        try {
            ResponseBody body = response.body();
            if (body == null) {
                showError(-1, "请求失败，请稍后再试code=-1");
                return;
            }
            result = body.string();
            // An unsuccessful status with a non-empty body still reaches onSuccess, and a
            // successful status with an empty body passes "" to it.
            if (TextUtils.isEmpty(result) && !response.isSuccessful() ) {
                showError(-1, "请求失败，请稍后再试code=-2");
                return;
            }
            onSuccess(result);
        } catch (Exception e) {
            e.printStackTrace();
            // Once the text is read, the exception is onSuccess's own, not a failed request.
            if (result == null) {
                showError(-1, "请求失败，请稍后再试code=-1");
            }
        }
    }

    /**
     * 请求成功回调
     */
    public abstract void onSuccess(String result);

    /**
     * 请求失败回调
     */
    public abstract void showError(int errorType, String msg);
}
