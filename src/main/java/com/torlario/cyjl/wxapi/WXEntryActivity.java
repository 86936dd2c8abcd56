/*
 * Handles the result WeChat returns after a login or share started from this app, logs each step
 * with the multi-process tracker, and then closes. onCreate hands the launching intent to the
 * WeChat API from WxUtils along with an inline handler. A successful share shows a toast. A
 * successful login sends the auth code out as a local "wx_login" broadcast. Failures just finish.
 * The static Constants.mWXFrom is read into the tracking data and reset in onDestroy.
 */
package com.torlario.cyjl.wxapi;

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
        u1907.ა("WXTest",   ">>>> WXEntryActivity = " );
        // requestWindowFeature has to run before setContentView, because Android throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);
        MultiProcessBoxTracker.onEvent("wx_login_page",null);
        WxUtils wxUtils = new WxUtils(this);
        // handleIntent returns false when the intent is not a WeChat callback it can parse. In
        // that case neither handler method runs and the activity finishes straight away.
        if (!wxUtils.getApi().handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                // Requests that WeChat starts are tracked and closed without being served.
                MultiProcessBoxTracker.onEvent("wx_login_on_req",null);
                finish();
            }

            @Override
            public void onResp(BaseResp baseResp) {
                u1907.ა("WXTest",   "baseResp code = " + baseResp.errCode);
                u1907.ა("WXTest",   "baseResp errStr = " + baseResp.errStr);
                u1907.ა("WXTest",   "baseResp type = " + baseResp.getType());
                // Each value is stored as a string for the tracker, except errStr, which goes in
                // as is, because HashMap accepts a null value.
                HashMap<String,String> param=new HashMap<>();
                param.put("errCode",baseResp.errCode+"");
                param.put("mWXFrom",Constants.mWXFrom);
                param.put("errStr",baseResp.errStr);
                param.put("type",baseResp.getType()+"");
                MultiProcessBoxTracker.onEvent("wx_login_status",param);
                // Any non-zero errCode, such as a user cancel, takes the plain finish branch
                // below.
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK){
                    if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                        finish();
                        Toast.makeText(WXEntryActivity.this,"分享成功",Toast.LENGTH_SHORT).show();
                    } else {
                        // Every successful response that is not a share is treated as a login
                        // reply, so only SendAuth responses may reach this branch.
                        String code = ((SendAuth.Resp) baseResp).code;
                        // Only whether a code arrived is passed here, never the code itself.
                        u1907.ა("WXTest",   ">>>> code received = " + (code != null));
                        // Receivers registered for "wx_login" through LocalBroadcastManager in
                        // this process get the code, or a null extra if WeChat sent none.
                        Intent intent = new Intent("wx_login");
                        intent.putExtra("code", code);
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
        // Clears the shared mWXFrom value so a later response does not report this one's value.
        Constants.mWXFrom="";
    }
}
