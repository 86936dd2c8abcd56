/*
 * Takes the response WeChat delivers for a login or share call, tracks it and hands a successful
 * login code to the rest of the app. The WxUtils API parses the launch intent in handleIntent and
 * calls onReq or onResp on the anonymous handler. onResp reads the shared static Constants.mWXFrom
 * into the tracked event, then toasts a share or broadcasts an auth code under "wx_login".
 * onDestroy sets Constants.mWXFrom back to an empty string.
 */
package com.fenrera.whack.wxapi;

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
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;

import org.cocos2dx.javascript.box.boxtracker.MultiProcessBoxTracker;
import org.cocos2dx.javascript.box.boxtracker.config.Constants;
import org.cocos2dx.javascript.box.utils.WxUtils;

public class WXEntryActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        u1907.ა("WXTest", ">>>> WXEntryActivity = ");
        // Must run before setContentView, because Android throws once content is added before a
        // feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);
        MultiProcessBoxTracker.onEvent("wx_login_page", null);
        // A new WxUtils is made for each launch with this activity as its context.
        IWXAPI api = new WxUtils(WXEntryActivity.this).getApi();
        if (!api.handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
                finish();
            }

            @Override
            public void onResp(BaseResp baseResp) {
                u1907.ა("WXTest", "baseResp code = " + baseResp.errCode);
                u1907.ა("WXTest", "baseResp errStr = " + baseResp.errStr);
                u1907.ა("WXTest", "baseResp type = " + baseResp.getType());
                HashMap<String,String> params = new HashMap<>();
                params.put("errCode",baseResp.errCode+"");
                // Shared static value read as it stands now; onDestroy resets it, so it is empty
                // unless set again after the last close.
                params.put("mWXFrom",Constants.mWXFrom);
                params.put("errStr",baseResp.errStr);
                params.put("type",baseResp.getType()+"");
                MultiProcessBoxTracker.onEvent("wx_login_status", params);
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                     // COMMAND_SENDMESSAGE_TO_WX marks a share response; every other successful
                     // type goes to the login branch.
                     if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                        finish();
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    } else {
                         // The cast assumes any non-share success is a login response; code is the
                         // authorization code WeChat returns.
                         String code = ((SendAuth.Resp) baseResp).code;
                         u1907.ა("WXTest", ">>>> code received");
                         Intent intent = new Intent("wx_login");
                         intent.putExtra("code", code);
                         // Delivered in-process only, to receivers registered with
                         // LocalBroadcastManager for "wx_login".
                         LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                         finish();
                     }
                } else {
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
        // Shared static state, so clearing it here affects every later reader of
        // Constants.mWXFrom.
        Constants.mWXFrom = "";
    }
}
