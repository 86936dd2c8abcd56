/*
 * Handles the results WeChat sends back to this app. onCreate passes the launching intent to the
 * SDK's handleIntent, which calls onReq or onResp on the anonymous handler, and each of those
 * paths finishes the activity. A successful login's auth code goes out as a local "wx_login"
 * broadcast. The static Constants.mWXFrom is reported in the status event and reset in onDestroy.
 */
package com.alroren.cskmh.wxapi;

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
        u1907.ა("WXTest", ">>>> WXEntryActivity = " );
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);
        MultiProcessBoxTracker.onEvent("wx_login_page" , null);
        IWXAPI api = new WxUtils(this).getApi();
        // Delivers the intent WeChat sent here to onReq or onResp. An activity started without an
        // SDK intent gets neither, and it is finished here.
        if (!api.handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                // Requests started from WeChat are only recorded, then the screen closes.
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null) ;
                finish();
            }
            @Override
            public void onResp(BaseResp baseResp) {
                u1907.ა("WXTest", "baseResp code = " + baseResp.errCode);
                u1907.ა("WXTest", "baseResp errStr = " + baseResp.errStr);
                u1907.ა("WXTest", "baseResp type = " + baseResp.getType());

                // errCode and type become strings by appending "", so error code -2 is reported as
                // "-2".
                HashMap<String, String> map = new HashMap<>() ;
                map.put("errCode", baseResp.errCode + "") ;
                map.put("mWXFrom", Constants.mWXFrom) ;
                map.put("errStr", baseResp.errStr) ;
                map.put("type", baseResp.getType() + "") ;
                MultiProcessBoxTracker.onEvent("wx_login_status" , map);

                // Any code but ERR_OK, such as a cancel, closes the screen without a broadcast.
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                        //如果为分享 finish掉当前页面
                        finish();
                        Toast.makeText(WXEntryActivity.this,"分享成功",Toast.LENGTH_SHORT).show();
                    } else {
                        //如果为微信登录则发广播给对应的页面，并关闭当前页面
                        String code = ((SendAuth.Resp)baseResp).code;
                        u1907.ა("WXTest", ">>>> code received");
                        // Every successful response that is not a share is treated as a login.
                        // Only receivers registered with LocalBroadcastManager in this process for
                        // "wx_login" get the "code" extra.
                        Intent intent = new Intent("wx_login");
                        intent.putExtra("code", code);
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                        finish();
                    }
                } else
                    finish();
            }
        })) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the shared origin keeps the next WeChat round trip from reporting a stale
        // value.
        Constants.mWXFrom = "";
    }
}
