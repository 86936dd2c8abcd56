/*
 * Takes the intent that the WeChat OpenSDK sends back, hands it to handleIntent with an inline
 * IWXAPIEventHandler, and finishes on every path. A successful login reply broadcasts its auth
 * code locally under the "wx_login" action, and a successful share shows a toast. Failed responses
 * just close the activity. Each response is tracked first through MultiProcessBoxTracker together
 * with the static Constants.mWXFrom, which onDestroy clears.
 */
package com.lorlazo.dslft.wxapi;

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
        // Android only accepts window features requested before setContentView, so these two lines
        // cannot swap.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);
        MultiProcessBoxTracker.onEvent("wx_login_page", null);
        WxUtils wxUtils = new WxUtils(this);
        // A false result means the SDK did not recognise the intent, and the closing finish()
        // keeps the activity from staying open.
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

                HashMap<String, String> params = new HashMap<>();
                params.put("errCode", "" + baseResp.errCode);
                params.put("mWXFrom", Constants.mWXFrom);
                params.put("errStr", baseResp.errStr);
                params.put("type", "" + baseResp.getType());
                MultiProcessBoxTracker.onEvent("wx_login_status", params);

                // The success branches run only for ERR_OK, and cancel, denial and any other code
                // go straight to finish.
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        // type 2: response to a message shared to WeChat
                        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                            WXEntryActivity.this.finish();
                            Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                        } else {
                            // Successful replies other than shares are cast to SendAuth.Resp, so
                            // login and share are expected to be the only request kinds.
                            String code = ((SendAuth.Resp) baseResp).code;
                            u1907.ა("WXTest", ">>>> code received");
                            Intent intent = new Intent("wx_login");
                            intent.putExtra("code", code);
                            // Only receivers registered with LocalBroadcastManager in this process
                            // for "wx_login" get the code, which is stored under the "code" extra.
                            LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                            WXEntryActivity.this.finish();
                        }
                        break;
                    default:
                        WXEntryActivity.this.finish();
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

        // Clears the shared static value so that the next tracked response does not inherit this
        // Constants.mWXFrom.
        Constants.mWXFrom = "";
    }
}
