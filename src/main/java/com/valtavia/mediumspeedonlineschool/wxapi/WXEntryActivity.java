/*
 * Receives WeChat SDK callbacks for OAuth login and account binding: onCreate and onNewIntent pass
 * the launching intent to IWXAPI.handleIntent, which calls back onReq or onResp. On a successful
 * auth response, unless the stored share-or-login flag is 1, onResp exchanges the returned code
 * for an access token and then fetches the WeChat user profile, each request answering on its own
 * main-looper Handler. The profile fills the nickname, unionid, openid and headimgurl fields. Then
 * either a bind request (flag 2, reply code 88) or a third-party login request (reply code 99) is
 * posted with the shared handler field, whose branches save account data and navigate or finish.
 */
package com.valtavia.mediumspeedonlineschool.wxapi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.valtavia.mediumspeedonlineschool.base.Config;
import com.valtavia.mediumspeedonlineschool.base.Share;
import com.valtavia.mediumspeedonlineschool.login.BangPhoneActivity;
import com.valtavia.mediumspeedonlineschool.main.MainActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wt.weiutils.utils.AppManager;
import com.wt.weiutils.utils.HttpUtil;
import com.wt.weiutils.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {


    /**
     * Static reference to the live instance, set in onCreate and cleared in onDestroy only while
     * it still points at this instance, so destroying an older instance cannot clear a newer one.
     */
    private static WXEntryActivity entryActivity;
    private IWXAPI api;
    WXAccessTokenEntity accessTokenEntity;
    /**
     * These fields are filled from the user-info reply in onResp before either follow-up request
     * is sent, and the shared handler reads unionid and nickname afterwards, so they must be set
     * first.
     */
    String unionid = "";
    String openid = "";
    String nickname = "";
    private String wx_openid;

    /**
     * Shared reply handler for the two follow-up POSTs, keyed by msg.what: 99 is the third-party
     * login reply and 88 the bind reply. It runs on the main looper so it can start activities and
     * show toasts.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(Looper.getMainLooper()) {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The reply body arrives in msg.obj and its string form is parsed as JSON.
            String result = msg.obj.toString();
            switch (msg.what) {
                case 99: {

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        // Code 200 means an existing account: its id, mobile and token are saved
                        // via Share, every activity tracked by AppManager is finished, and
                        // MainActivity is started, so earlier screens do not stay on the back
                        // stack.
                        if (code == 200) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            int uid = data.getInt("id");
                            String account = data.getString("mobile");
                            String token = data.getString("token");
                            Share.Companion.saveAccount(WXEntryActivity.this, account);
                            Share.Companion.saveUid(WXEntryActivity.this, uid);
                            Share.Companion.saveToken(WXEntryActivity.this, token);
                            AppManager.getInstance().finishAllActivity();
                            Intent intent = new Intent(WXEntryActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else if (code == 202) {
                            // Code 202 sends the user to BangPhoneActivity with the unionid and
                            // type "2", with openid passed empty. Any other code only shows the
                            // server msg and leaves this activity open.
                            Intent intent1 = new Intent(WXEntryActivity.this, BangPhoneActivity.class);
                            intent1.putExtra("openid", "");
                            intent1.putExtra("unionid", unionid);
                            intent1.putExtra("type", "2");
                            startActivity(intent1);
                            finish();
                        } else {
                            ToastUtils.showInfoToast(WXEntryActivity.this, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        // A reply that does not have the expected JSON shape finishes the
                        // activity.
                        e.printStackTrace();
                        finish();
                    }

                    break;
                }
                case 88: {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        String msg2 = jsonObject.getString("msg");
                        // On bind success the unionid and nickname collected from the profile
                        // request are saved as the bound WeChat account. The activity finishes on
                        // success, failure or parse error alike.
                        if (code == 200) {
                            Share.Companion.saveWei(WXEntryActivity.this, unionid);
                            Share.Companion.saveWeChatNickName(WXEntryActivity.this, nickname);
                            ToastUtils.showInfoToast(WXEntryActivity.this, "绑定成功");
                            finish();
                        } else {
                            ToastUtils.showInfoToast(WXEntryActivity.this, msg2);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        finish();
                    }
                }

                break;

            }
        }
    };
    private String headimgurl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before any content view is set.
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        entryActivity = this;
        // The true flag asks the SDK to check the WeChat app signature.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");

        try {
            // handleIntent returns false when the intent is not a WeChat callback, and the
            // activity then closes because there is nothing to handle.
            if (!api.handleIntent(getIntent(), this)) {
                Log.d("toby", "onCreate: 参数不合法，未被SDK处理，退出");
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (entryActivity == this) {
            entryActivity = null;
        }
        super.onDestroy();
    }

    /**
     * 用于触发 onResp 回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result intent back to the SDK so any WeChat response it carries reaches
        // onResp.
        api.handleIntent(data, this);
    }

    /**
     * 微信发送的请求将回调到 onReq() 方法
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery before the SDK dispatches it,
        // and the activity finishes right after that dispatch.
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests from WeChat are only logged, serialized with Gson.
        Log.d("toby", "onReq: " + new Gson().toJson(baseReq));
    }


    /**
     * 请求回调
     */

    @Override
    public void onResp(BaseResp baseResp) {
        // Round-trips the SDK response through Gson into WXBaseRespEntity so the auth code can be
        // read without casting BaseResp to a subtype.
        WXBaseRespEntity wxBaseRespEntity = new Gson().fromJson(new Gson().toJson(baseResp), WXBaseRespEntity.class);

        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Log.d("toby", "baseResp:--A:发送被拒绝");
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                int shareOrLogin = Share.Companion.getShareOrLogin(this);
                Log.d("toby", "baseResp:--A:发送取消");
                finish();
                break;
            // A banned-signature response only logs and leaves the activity open.
            case BaseResp.ErrCode.ERR_BAN:
                Log.d("toby", "baseResp:--A:签名错误");
                break;
            case BaseResp.ErrCode.ERR_OK:
                int shareOrLogin1 = Share.Companion.getShareOrLogin(this);
                // When the stored share-or-login flag is 1 no token exchange happens and the
                // activity closes. Any other value goes on to the OAuth code exchange.
                if (shareOrLogin1 == 1) {
                    finish();
                } else {
                    // The host comes from the wx.host system property and defaults to the public
                    // WeChat API. The auth code from the response is exchanged with grant_type
                    // authorization_code.
                    String url = (System.getProperty("wx.host", "https://api.weixin.qq.com") + "/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=" + wxBaseRespEntity.getCode() + "&grant_type=authorization_code");
                    // 111 is the message code the request tags its reply with, and the handler
                    // acts only on that value.
                    HttpUtil.getInstance().get(url, null, 111, new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            String response = msg.obj.toString();
                            // the response carries the access token, so only the message code is logged
                            Log.i("result", "获取地址====" + msg.what);
                            switch (msg.what) {
                                case 111:
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        String access_token = jsonObject.getString("access_token");
                                        String openid = jsonObject.getString("openid");
                                        // A token reply without access_token or openid throws
                                        // JSONException and finishes the activity before this
                                        // second request is built.
                                        String urlUser = System.getProperty("wx.host", "https://api.weixin.qq.com") + "/sns/userinfo?access_token=" + access_token + "&openid=" + openid;

                                        HttpUtil.getInstance().get(urlUser, null, 222, new Handler(Looper.getMainLooper()) {
                                            @Override
                                            public void handleMessage(@NonNull Message msg) {
                                                super.handleMessage(msg);
                                                String response = msg.obj.toString();
                                                Log.i("result", "获取地址====" + response);
                                                switch (msg.what) {
                                                    case 222:
                                                        try {
                                                            JSONObject jsonObject = new JSONObject(response);

                                                            // optString yields an empty string for missing keys,
                                                            // but headimgurl uses getString, so a profile
                                                            // without it goes to the catch and finishes without
                                                            // logging in or binding.
                                                            nickname = jsonObject.optString("nickname");
                                                            unionid = jsonObject.optString("unionid");
                                                            WXEntryActivity.this.openid = jsonObject.optString("openid");
                                                            headimgurl = jsonObject.getString("headimgurl");
                                                            int shareOrLogin2 = Share.Companion.getShareOrLogin(WXEntryActivity.this);
                                                            // Flag 2 binds WeChat to the account already logged
                                                            // in, sending the stored token and uid with the
                                                            // unionid as wx_openid. Any other flag performs a
                                                            // third-party login with the unionid and openid.
                                                            // Both replies arrive on the shared handler field.
                                                            if (shareOrLogin2 == 2) {
                                                                JSONObject data = new JSONObject();
                                                                data.put("wx_openid", unionid);
                                                                data.put("wx_nickName", nickname);
                                                                data.put("token", Share.Companion.getToken(WXEntryActivity.this));
                                                                data.put("uid", Share.Companion.getUid(WXEntryActivity.this));
                                                                data.put("type", 2);
                                                                data.put("dx_type", 1);
                                                                HttpUtil.getInstance().postJson(Config.Companion.getWEI_BAMG_URL(), data.toString(), 88, "", handler);
                                                            } else {
                                                                JSONObject data = new JSONObject();
                                                                data.put("unionid", unionid);
                                                                data.put("qq_openid", WXEntryActivity.this.openid);
                                                                data.put("three_type", 1);
                                                                HttpUtil.getInstance().postJson(Config.Companion.getTHREE_LOGIN_URL(), data.toString(), 99, "", handler);

                                                            }

                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                            finish();
                                                        }
                                                        break;
                                                }
                                            }
                                        });
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        finish();
                                    }
                                    break;
                            }
                        }
                    });
                }

                // Logged for every ERR_OK response, while the HTTP requests may still be pending.
                Log.d("toby", "baseResp:--A:发送成功");
                break;
            // Any other error code closes the activity.
            default:
                finish();
                break;

        }

    }

}
