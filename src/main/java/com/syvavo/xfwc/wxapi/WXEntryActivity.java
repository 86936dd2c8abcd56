/*
 * Takes the result WeChat returns after a login or share request, reports it through
 * MultiProcessBoxTracker, and closes itself in every path. onCreate passes the launching intent to
 * the IWXAPI from WxUtils, which then calls onReq or onResp below. A successful login sends its
 * authorization code to the rest of the app by local broadcast, and a successful share shows a
 * toast. The static Constants.mWXFrom is copied into every tracked result and cleared in
 * onDestroy.
 */
package com.syvavo.xfwc.wxapi;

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
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;

import org.cocos2dx.javascript.box.boxtracker.MultiProcessBoxTracker;
import org.cocos2dx.javascript.box.boxtracker.config.Constants;
import org.cocos2dx.javascript.box.utils.WxUtils;

public class WXEntryActivity extends Activity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.log("WXTest", ">>>> WXEntryActivity = ");
        //去掉windows的title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Placed after requestWindowFeature because Android rejects window feature requests once
        // content exists.
        setContentView(R.layout.wx_entry_activity);

        MultiProcessBoxTracker.onEvent("wx_login_page", null);

        WxUtils wxUtils = new WxUtils(this);
        IWXAPI api = wxUtils.getApi();
        // A false return means no callback will fire, so finishing here keeps the screen from
        // staying open.
        if (!api.handleIntent(getIntent(), new IWXAPIEventHandler() {

            @Override
            public void onReq(BaseReq req) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
                finish();
            }

            @Override
            public void onResp(BaseResp resp) {
                LogUtil.log("WXTest", "baseResp code = " + resp.errCode);
                LogUtil.log("WXTest", "baseResp errStr = " + resp.errStr);
                LogUtil.log("WXTest", "baseResp type = " + resp.getType());
                // The response is tracked before any branching; numbers are turned into strings by
                // concatenation, so errCode 0 is stored as "0", and errStr may be null.
                HashMap<String, String> map = new HashMap();
                map.put("errCode", resp.errCode + "");
                map.put("mWXFrom", Constants.mWXFrom);
                map.put("errStr", resp.errStr);
                map.put("type", resp.getType() + "");
                MultiProcessBoxTracker.onEvent("wx_login_status", map);

                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        // Every success other than a share reply is cast to SendAuth.Resp, so only
                        // login and share responses are expected here.
                        if (resp.getType() != ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                            // 把微信返回的授权code通过本地广播发出去
                            String code = ((SendAuth.Resp) resp).code;
                            // Records only whether a code arrived: a real code appears as ***, and
                            // a missing one as null.
                            LogUtil.log("WXTest", ">>>> code = " + (code == null ? null : "***"));
                            Intent intent = new Intent("wx_login");
                            intent.putExtra("code", code);
                            LocalBroadcastManager.getInstance(WXEntryActivity.this).
                                    sendBroadcast(intent);
                            WXEntryActivity.this.finish();

                        } else { // fenxiang
                            finish();
                            Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case BaseResp.ErrCode.ERR_SENT_FAILED:
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                    // Failure, denial, cancel and any unlisted code reach this body and just
                    // close; no wx_login broadcast goes out.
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
        // Resets the shared source tag so the next tracked response does not inherit this flow's
        // value.
        Constants.mWXFrom = "";
    }
}
