/*
 * Receives the result WeChat's OpenSDK returns after a login or share, reports it to the tracker
 * and closes. onCreate builds the SDK handle through WxUtils and hands the launching intent to
 * handleIntent, which calls onReq or onResp below. A successful authorization code leaves through
 * a local "wx_login" broadcast. The shared Constants.mWXFrom goes into each report and is reset in
 * onDestroy.
 */
package com.fenteria.hyzcm.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.appbox.baseutils.LogUtil;
import com.velronex.puzz.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;

import org.cocos2dx.javascript.box.boxtracker.MultiProcessBoxTracker;
import org.cocos2dx.javascript.box.boxtracker.config.Constants;
import org.cocos2dx.javascript.box.utils.WxUtils;

public class WXEntryActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.log("WXTest", ">>>> WXEntryActivity = ");
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);

        MultiProcessBoxTracker.onEvent("wx_login_page", null);

        WxUtils wxUtils = new WxUtils(this);

        // If handleIntent cannot handle the intent, it returns false and the activity closes at
        // once instead of staying open with nothing to do.
        if (!wxUtils.getApi().handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(final BaseReq baseReq) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
                finish();
            }

            @Override
            public void onResp(final BaseResp baseResp) {
                LogUtil.log("WXTest", "baseResp code = " + baseResp.errCode);
                LogUtil.log("WXTest", "baseResp errStr = " + baseResp.errStr);
                LogUtil.log("WXTest", "baseResp type = " + baseResp.getType());

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("errCode", baseResp.errCode + "");
                // Read here, before onDestroy resets it to empty, so the event records where this
                // flow began.
                params.put("mWXFrom", Constants.mWXFrom);
                params.put("errStr", baseResp.errStr);
                params.put("type", baseResp.getType() + "");
                MultiProcessBoxTracker.onEvent("wx_login_status", params);


                // Only ERR_OK does more than close; cancel, failure and any other code just
                // finish, with their outcome already in the event above.
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    //发送成功
                    if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                        //分享成功结果相应
                        finish();
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // Any success that is not a share result is taken as an authorization
                        // response.
                        String code = ((SendAuth.Resp) baseResp).code;
                        LogUtil.log("WXTest", ">>>> code = " + (code == null ? "null" : "***"));
                        Intent intent = new Intent("wx_login");
                        intent.putExtra("code", code);
                        // The broadcast stays inside this app; a receiver registered for
                        // "wx_login" gets the code, which may be null.
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                        finish();
                    }
                } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    //发送取消
                    finish();
                } else if (baseResp.errCode == BaseResp.ErrCode.ERR_SENT_FAILED) {
                    finish();
                } else {
                    //发送返回
                    finish();
                }
            }
        })) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Resets the shared origin so a later report does not reuse it; this runs once finish has
        // closed the activity.
        Constants.mWXFrom = "";
    }

}
