/*
 * Receives the result WeChat hands back after a login or share request, tracks it, and passes a
 * successful login code on through a local "wx_login" broadcast before closing. onCreate gives its
 * launch intent to the WeChat API from WxUtils, which calls back into onReq or onResp, and each
 * callback ends in finish(). The static Constants.mWXFrom is reported with every response and
 * reset to empty in onDestroy.
 */
package com.alreno.hzqnw.wxapi;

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

import org.cocos2dx.javascript.box.boxtracker.MultiProcessBoxTracker;
import org.cocos2dx.javascript.box.boxtracker.config.Constants;
import org.cocos2dx.javascript.box.utils.WxUtils;

public class WXEntryActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        u1907.ა("WXTest", ">>>> WXEntryActivity = ");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);
        // The page event is tracked before the intent is parsed, so it fires even when the intent
        // carries no WeChat payload.
        MultiProcessBoxTracker.onEvent("wx_login_page", null);

        WxUtils wxUtils = new WxUtils(this);
        // Results arrive only through this handler; if the intent holds no WeChat payload, neither
        // callback runs and the screen is finished here.
        if (!wxUtils.getApi().handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
                finish();
            }

            @Override
            public void onResp(BaseResp baseResp) {
                u1907.ა("WXTest", "baseResp code = " + baseResp.errCode);
                u1907.ა("WXTest", "baseResp errStr = " + baseResp.errStr);
                u1907.ა("WXTest", "baseResp type = " + baseResp.getType());
                // Every response, success or failure, is tracked once with its error code,
                // message, type and the value Constants.mWXFrom holds at that moment.
                HashMap<String, String> params = new HashMap<>();
                params.put("errCode", "" + baseResp.errCode);
                params.put("mWXFrom", Constants.mWXFrom);
                params.put("errStr", baseResp.errStr);
                params.put("type", "" + baseResp.getType());
                MultiProcessBoxTracker.onEvent("wx_login_status", params);
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    // A successful share closes the screen and shows a short toast; the activity
                    // still works as the toast's context because finish() only schedules the
                    // close.
                    if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                        WXEntryActivity.this.finish();
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    }else {
                        // Any other successful response is read as an auth result, and its code is
                        // sent as the "code" extra of a local "wx_login" broadcast, which reaches
                        // only receivers registered in this app's process.
                        String code = ((SendAuth.Resp) baseResp).code;
                        u1907.ა("WXTest", ">>>> code received");

                        Intent intent = new Intent("wx_login");
                        intent.putExtra("code", code);
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);

                        WXEntryActivity.this.finish();
                    }
                } else {
                    // Failures and cancellations are tracked above and otherwise only close the
                    // screen.
                    WXEntryActivity.this.finish();
                }
            }
        })) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the shared static value here means a later response reports an empty value
        // unless something sets it again.
        Constants.mWXFrom = "";
    }
}
