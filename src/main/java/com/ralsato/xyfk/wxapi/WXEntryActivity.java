/*
 * Handles the intent WeChat sends back after a login or share. The handle from WxUtils parses the
 * intent and calls back onReq or onResp, which record tracking events and, after a successful
 * login, broadcast the auth code within the app. Each branch shown ends in finish(). The static
 * Constants.mWXFrom is read in onResp and cleared in onDestroy.
 */
package com.ralsato.xyfk.wxapi;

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

/**
 * 微信登录回调
 *
 */
public class WXEntryActivity extends Activity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.log("WXTest",">>>> WXEntryActivity = ");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);
        // Recorded before parsing, so launches that handleIntent rejects are counted too.
        MultiProcessBoxTracker.onEvent("wx_login_page",null);
        IWXAPI api = new WxUtils(this).getApi();

        // A false return means the SDK did not handle the intent, so the page simply closes.
        if (!api.handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req",null);
                finish();
            }

            @Override
            public void onResp(BaseResp baseResp) {
                LogUtil.log("WXTest","baseResp code = " + baseResp.errCode);
                LogUtil.log("WXTest","baseResp errStr = " + baseResp.errStr);
                LogUtil.log("WXTest","baseResp type = " + baseResp.getType());
                // Every map value is a String, so errCode and type are converted with +"". mWXFrom
                // has to be read here, before onDestroy empties it.
                HashMap<String, String> result = new HashMap<>();
                result.put("errCode", baseResp.errCode+"");
                result.put("mWXFrom", Constants.mWXFrom);
                result.put("errStr", baseResp.errStr);
                result.put("type", baseResp.getType()+"");
                MultiProcessBoxTracker.onEvent("wx_login_status",result);
                // Any code other than OK, such as a user cancel, only closes the page, and the
                // status event above is its only record.
                if(baseResp.errCode == BaseResp.ErrCode.ERR_OK){
                    if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                        // 分享
                        finish();
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // A successful response that is not a share is treated as a login and cast
                        // to SendAuth.Resp.
                        String code = ((SendAuth.Resp) baseResp).code;
                        LogUtil.log("WXTest",">>>> code = " + (code == null ? "null" : "***"));

                        // Receivers registered locally for the wx_login action get the code, which
                        // may be null, in the code extra.
                        Intent intent = new Intent("wx_login");
                        intent.putExtra("code", code);
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                        finish();
                    }

                }else{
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
        // Resets the shared origin so a later callback does not report this one's source.
        Constants.mWXFrom ="";
    }
}
