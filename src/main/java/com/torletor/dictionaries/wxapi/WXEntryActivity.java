/*
 * Handles the intent WeChat sends back to the app, letting the WeChat SDK parse it and reacting to
 * the result. A successful share closes the page with a toast. A successful login hands the auth
 * code to in-process listeners via a "wx_login" local broadcast. Other error codes only close the
 * page. onDestroy clears the shared Constants.mWXFrom tag reported in the status event.
 */
package com.torletor.dictionaries.wxapi;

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

        // This call is only valid before content is set, so it must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏title
        setContentView(R.layout.wx_entry_activity);
        // Logged before parsing, so it fires even when the intent is rejected.
        MultiProcessBoxTracker.onEvent("wx_login_page", null);

        // 获取IWXAPI实例
        IWXAPI api = new WxUtils(this).getApi();
        // A false return leaves both callbacks unused, so the page finishes itself below.
        if (!api.handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                // Requests that start in WeChat are counted and then the page closes.
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
                finish();
            }

            @Override
            public void onResp(BaseResp baseResp) {
                u1907.ა("WXTest", "baseResp code = " + baseResp.errCode);
                u1907.ა("WXTest", "baseResp errStr = " + baseResp.errStr);
                u1907.ა("WXTest", "baseResp type = " + baseResp.getType());
                // errCode and type become strings via +""; mWXFrom is read here, before onDestroy
                // clears it.
                HashMap<String, String> map = new HashMap();
                map.put("errCode", baseResp.errCode+"");
                map.put("mWXFrom", Constants.mWXFrom);
                map.put("errStr", baseResp.errStr);
                map.put("type", baseResp.getType()+"");
                MultiProcessBoxTracker.onEvent("wx_login_status", map);
                // Only ERR_OK is treated as success; any other code falls through to default.
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        // Any non-share response is cast to SendAuth.Resp, so this branch expects
                        // a login response.
                        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                            // finish() only queues the close, so the toast still shows.
                            finish();
                            //你的微信分享成功之后做的事情
                            Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                        } else {
                            String code = ((SendAuth.Resp) baseResp).code;
                            u1907.ა("WXTest", ">>>> code received");
                            Intent intent = new Intent("wx_login");
                            intent.putExtra("code", code);
                            // Receivers registered in this process for "wx_login" get the code as
                            // the extra "code".
                            LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                            finish();
                        }
                        break;
                    default:
                        // Failed results just close the page after the status event above.
                        finish();
                        break;
                }
            }
        })) {
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared on close so the next login's status event starts fresh.
        Constants.mWXFrom = "";
    }
}
