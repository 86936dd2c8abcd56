/*
 * Receives WeChat OpenSDK callbacks by passing the launching intent to the API from WxUtils with
 * an anonymous handler. Requests are tracked and close the screen. Responses are logged and
 * tracked with the shared Constants.mWXFrom tag. Then a successful login broadcasts its auth code
 * locally as "wx_login", a successful share shows a toast, and any other result just closes. Each
 * handler branch ends in finish(), as does an intent the SDK does not handle, and onDestroy clears
 * mWXFrom so the tag lasts for one flow only.
 */
package com.brivania.linkup.wxapi;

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
        // This must come before setContentView, since Android refuses window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);
        MultiProcessBoxTracker.onEvent("wx_login_page", null);
        // handleIntent returns false when the intent carries no SDK message; the activity then
        // closes rather than staying open blank.
        if (!new WxUtils(this).getApi().handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
                finish();
            }

            @Override
            public void onResp(BaseResp baseResp) {
                LogUtil.log("WXTest", "baseResp code = " + baseResp.errCode);
                LogUtil.log("WXTest", "baseResp errStr = " + baseResp.errStr);
                LogUtil.log("WXTest", "baseResp type = " + baseResp.getType());
                // Values go in as strings, so errCode 0 is tracked as "0" and the type as its
                // decimal text.
                HashMap map = new HashMap();
                map.put("errCode", "" + baseResp.errCode);
                map.put("mWXFrom", Constants.mWXFrom);
                map.put("errStr", baseResp.errStr);
                map.put("type", (baseResp.getType() + ""));
                MultiProcessBoxTracker.onEvent("wx_login_status", map);

                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    // every response other than a share is handled as a login
                    if (baseResp.getType() != ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                        String code = ((SendAuth.Resp) baseResp).code;
                        LogUtil.log("WXTest", ">>>> code received");

                        // Receivers in this process registered for "wx_login" get the code;
                        // nothing is returned to the caller directly.
                        Intent intent = new Intent("wx_login");
                        intent.putExtra("code", code);
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);

                        finish();
                    } else {
                        finish();
                        // Only a successful share reaches this toast; failed or cancelled shares
                        // take the outer else and close without one.
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();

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
        Constants.mWXFrom = "";
    }
}
