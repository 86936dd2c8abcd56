/*
 * Handles the callback intent WeChat sends after a login or share. WeChat's SDK routes it through
 * handleIntent to an inline handler; every stage is tracked and every path closes the page. On a
 * successful login the auth code leaves via a local broadcast with action "wx_login" and extra
 * "code", reaching only receivers registered in this process through LocalBroadcastManager.
 * Constants.mWXFrom is shared static state, read when tagging the status event and cleared on
 * destroy.
 */
package com.king.orderpicking.wxapi;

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
        // Has to precede setContentView; requesting a window feature after content is set is
        // rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);

        MultiProcessBoxTracker.onEvent("wx_login_page", null);
        WxUtils wxUtils = new WxUtils(this);

        // A false return means the intent was not a WeChat callback, so no handler call will
        // follow and the page closes itself.
        if (!wxUtils.getApi().handleIntent(this.getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
                // Incoming requests are only tracked, then the page closes.
                finish();
            }

            @Override
            public void onResp(BaseResp baseResp) {
                u1907.ა("WXTest", "baseResp code = " + baseResp.errCode);
                u1907.ა("WXTest", "baseResp errStr = " + baseResp.errStr);
                u1907.ა("WXTest", "baseResp type = " + baseResp.getType());
                HashMap<String, String> event = new HashMap<>();
                // Values must be strings, so ints are joined with "", e.g. type 1 becomes "1".
                event.put("errCode", baseResp.errCode + "");
                event.put("mWXFrom", Constants.mWXFrom);
                event.put("errStr", baseResp.errStr);
                event.put("type", baseResp.getType() + "");
                MultiProcessBoxTracker.onEvent("wx_login_status", event);
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    // Any successful result that is not a share is treated as login and cast to
                    // SendAuth.Resp.
                    if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                        //证明是微信分享过来的
                        finish();
                        // The toast still works after finish() because teardown is only scheduled,
                        // not done.
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    } else {
                        //证明是微信登录过来的
                        String code = ((SendAuth.Resp) baseResp).code;
                        u1907.ა("WXTest", ">>>> code received");
                        Intent intent = new Intent("wx_login");
                        intent.putExtra("code", code);
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);

                        finish();
                    }
                } else {
                    // Errors and cancels close silently apart from the tracker event above.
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
        // Resets the shared tag so the next WeChat round trip does not inherit it.
        Constants.mWXFrom = "";
    }
}
