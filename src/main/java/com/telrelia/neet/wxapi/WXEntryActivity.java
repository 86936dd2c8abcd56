/*
 * Handles the result WeChat sends back after a login or share request, reports it through
 * MultiProcessBoxTracker, and closes itself in every path. onCreate passes the launching intent to
 * the IWXAPI from WxUtils, which calls onReq or onResp below. A successful login passes its
 * authorization code on by local broadcast, a successful share shows a toast, and any failed login
 * is also reported to the JavaScript layer. The static Constants.mWXFrom is copied into each
 * tracked result and cleared in onDestroy.
 */
package com.telrelia.neet.wxapi;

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

import org.cocos2dx.javascript.JavaScriptHelper;
import org.cocos2dx.javascript.box.boxtracker.MultiProcessBoxTracker;
import org.cocos2dx.javascript.box.boxtracker.config.Constants;
import org.cocos2dx.javascript.box.utils.WxUtils;
import org.json.JSONObject;

public class WXEntryActivity extends Activity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.log("WXTest", ">>>> WXEntryActivity = ");
        //去掉windows的title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must follow requestWindowFeature, as Android rejects window feature requests after
        // content is set.
        setContentView(R.layout.wx_entry_activity);

        MultiProcessBoxTracker.onEvent("wx_login_page", null);

        WxUtils wxUtils = new WxUtils(this);
        IWXAPI api = wxUtils.getApi();
        // When handleIntent returns false no callback runs, so this finish is what closes the
        // screen.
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
                // Every response is tracked first; numbers become strings by concatenation, so
                // errCode 0 is stored as "0", and errStr may be null.
                HashMap<String, String> map = new HashMap();
                map.put("errCode", resp.errCode + "");
                map.put("mWXFrom", Constants.mWXFrom);
                map.put("errStr", resp.errStr);
                map.put("type", resp.getType() + "");
                MultiProcessBoxTracker.onEvent("wx_login_status", map);

                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        // Any success that is not a share reply is cast to SendAuth.Resp, so only
                        // login and share responses are expected here.
                        if (resp.getType() != ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                            // 把微信返回的授权code通过本地广播发出去
                            String code = ((SendAuth.Resp) resp).code;
                            // Logs only whether a code exists: a real code prints as ***, and a
                            // missing one as null.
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
                    default:
                        // 把登录失败结果回传给JS层
                        try {
                            // Builds a JSON argument for the JavaScript call; for errCode -4 and
                            // errStr "denied" the call string becomes
                            // window.callAndroid.onWxLoginFailResult({"errCode":-4,"errStr":"denied"}),
                            // and a null errStr leaves that key out.
                            JSONObject params = new JSONObject();
                            params.put("errCode", resp.errCode);
                            params.put("errStr", resp.errStr);
                            JavaScriptHelper.onCocosCallAndroid("window.callAndroid.onWxLoginFailResult(" + params.toString() + ")");
                        } catch (Exception e) {
                            // Any exception here is only printed, so the finish below still runs
                            // even when the JavaScript report fails.
                            e.printStackTrace();
                        }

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
        // Clears the shared source tag so the next tracked response does not report this flow's
        // value.
        Constants.mWXFrom = "";
    }
}
