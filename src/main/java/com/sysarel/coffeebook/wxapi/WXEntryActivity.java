/*
 * Receives the result WeChat returns after a login or share request, reports it as tracked events
 * and then closes itself. onCreate hands the launching intent to the SDK, which calls onReq or
 * onResp, and each path through the handler ends in finish(). A successful login forwards the auth
 * code by local broadcast, a successful share shows a toast, and an error only closes the screen.
 * Constants.mWXFrom is shared static state that is read into the status event and reset in
 * onDestroy.
 */
package com.sysarel.coffeebook.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.appbox.baseutils.u1907;
import com.velronex.puzz.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.box.boxtracker.MultiProcessBoxTracker;
import org.cocos2dx.javascript.box.boxtracker.config.Constants;
import org.cocos2dx.javascript.box.utils.WxUtils;

public class WXEntryActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        u1907.ა("WXTest", ">>>> WXEntryActivity = ");
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);

        MultiProcessBoxTracker.onEvent("wx_login_page", null);

        // The SDK reads the intent and dispatches it to onReq or onResp below.
        if (!new WxUtils(this).getApi().handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                // A request coming from WeChat is only tracked, and then the screen closes.
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
                finish();

            }

            @Override
            public void onResp(BaseResp baseResp) {
                u1907.ა("WXTest", "baseResp code = " + baseResp.errCode);
                u1907.ა("WXTest", "baseResp errStr = " + baseResp.errStr);
                u1907.ა("WXTest", "baseResp type = " + baseResp.getType());

                // HashMap accepts a null errStr, and errCode and type become strings by
                // concatenation, so 0 is stored as "0".
                Map<String, String> params = new HashMap<String, String>();
                params.put("errCode", baseResp.errCode + "");
                params.put("mWXFrom", Constants.mWXFrom);
                params.put("errStr", baseResp.errStr);
                params.put("type", baseResp.getType() + "");
                MultiProcessBoxTracker.onEvent("wx_login_status", params);

                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    // Only a successful result is split by type: a share result shows a toast, and
                    // every other type is handled as a login.
                    if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                        //微信分享
                        WXEntryActivity.this.finish();
                        // finish only schedules teardown, so the activity is still a usable
                        // context for the toast shown after it.
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    } else {
                        //微信登录
                        String code = ((SendAuth.Resp) baseResp).code;

                        u1907.ა("WXTest", ">>>> code received");

                        // This branch needs a SendAuth.Resp, because the cast above throws for any
                        // other response type. The code goes out under action "wx_login" with
                        // extra "code" to receivers registered in this process.
                        Intent intent = new Intent("wx_login");
                        intent.putExtra("code", code);
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                        WXEntryActivity.this.finish();
                    }

                } else {
                    // An error or cancelled result is recorded only in the status event above
                    // before the screen closes.
                    WXEntryActivity.this.finish();
                }
            }
        })) {
            // Reached when handleIntent returns false, so an intent the SDK cannot read still
            // closes the screen.
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared value that onResp adds as the "mWXFrom" event parameter, so it does
        // not carry into a later callback.
        Constants.mWXFrom = "";
    }
}
