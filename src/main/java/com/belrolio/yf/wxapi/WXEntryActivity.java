/*
 * Handles what the WeChat SDK sends back after a login or share request, records it through the
 * box tracker and then closes itself. onCreate gives the launching intent to the API built by
 * WxUtils, which dispatches it to onReq or onResp, and each path there ends in finish. A
 * successful login passes its code on as a local "wx_login" broadcast, and a successful share
 * shows a toast. The static Constants.mWXFrom goes into the tracking event and is cleared in
 * onDestroy.
 */
package com.belrolio.yf.wxapi;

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

/*
微信登录启动此Activity 
和处理微信登录回掉的数据 同样在此Activity里 */
public class WXEntryActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.d("WXTest", ">>>> WXEntryActivity = ");
        // Has to come before setContentView, because Android throws if a window feature is
        // requested after the content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);

        MultiProcessBoxTracker.onEvent("wx_login_page",null);

        WxUtils wxUtils = new WxUtils(WXEntryActivity.this);
        // A false result means the SDK could not handle this intent, so the activity is closed
        // below rather than left on its empty layout.
        if (!wxUtils.getApi().handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req",null);
                finish();
            }

            @Override
            public void onResp(BaseResp baseResp) {
                LogUtil.d("WXTest", "baseResp code = " + baseResp.errCode);
                LogUtil.d("WXTest", "baseResp errStr = " + baseResp.errStr);
                LogUtil.d("WXTest", "baseResp type = " + baseResp.getType());
                HashMap<String, String> params = new HashMap<>();
                params.put("errCode", "" + baseResp.errCode);
                params.put("mWXFrom", Constants.mWXFrom);
                params.put("errStr", baseResp.errStr);
                params.put("type", "" + baseResp.getType());
                MultiProcessBoxTracker.onEvent("wx_login_status", params);
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                        // finish only schedules the close, so the toast created right after it
                        // still appears.
                        finish();
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // The cast assumes that every successful reply that is not a share is a
                        // SendAuth login response.
                        String code = ((SendAuth.Resp) baseResp).code;

                        // the auth code is a credential, so it is not written to the log
                        LogUtil.d("WXTest", ">>>> code received");


                        Intent intent = new Intent("wx_login");
                        intent.putExtra("code", code);
                        // Reaches only receivers registered for "wx_login" with
                        // LocalBroadcastManager in this process.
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
        // Clears the shared marker once this callback has used it, so a later callback does not
        // report this one's value.
        Constants.mWXFrom = "";
    }
}
