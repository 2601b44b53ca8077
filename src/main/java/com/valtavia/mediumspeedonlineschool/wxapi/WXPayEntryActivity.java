/*
 * Shows the outcome of a payment and receives WeChat Pay callbacks. A payType extra of 1 means the
 * result comes in the payStatus extra, and init draws the result screen directly. payType 2
 * registers IWXAPI and lets the SDK call onResp with the WeChat result code; 2 is also what
 * getPayType returns when the extra is missing or zero. Both paths branch on PayContact's global
 * ORDER_TYPE, closing the buy-flow activities for that order type and then either showing a
 * success or failure fragment in pay_container or finishing. onDestroy resets PayContact's order
 * type, id and end time so they do not carry into the next payment.
 */
package com.valtavia.mediumspeedonlineschool.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valtavia.library.utils.log.HHLog;
import com.valtavia.mediumspeedonlineschool.Apps;
import com.valtavia.mediumspeedonlineschool.R;
import com.valtavia.mediumspeedonlineschool.aliyun.AliyunCourseDetailsAct;
import com.valtavia.mediumspeedonlineschool.course.ui.act.CourseOrderConfirmAct;
import com.valtavia.mediumspeedonlineschool.course.ui.act.CourseOrderMatchConfirmAct;
import com.valtavia.mediumspeedonlineschool.order.act.OrderDetailsAct;
import com.valtavia.mediumspeedonlineschool.order.fragment.OrderPayFailedFragment;
import com.valtavia.mediumspeedonlineschool.order.fragment.OrderPaySuccssFragment;
import com.valtavia.mediumspeedonlineschool.personal.rights.RechargeActivity;
import com.valtavia.mediumspeedonlineschool.personal.rights.SuccessActivity;
import com.valtavia.mediumspeedonlineschool.pro.ProAct;
import com.valtavia.mediumspeedonlineschool.question.QuestionBuyActivity;
import com.valtavia.mediumspeedonlineschool.question.QuestionBuyRecommendActivity;
import com.valtavia.mediumspeedonlineschool.shop.act.ShopOrderSubmitAct;
import com.valtavia.mediumspeedonlineschool.utils.pay.PayContact;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wt.weiutils.utils.AppManager;

/**
 * 微信支付后，微信支付系统返回数据的回调页面
 */
public class WXPayEntryActivity extends ProAct implements IWXAPIEventHandler {

    /**
     * Created in onCreate only when getPayType returns 2.
     */
    private IWXAPI mWxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HHLog.w("支付方式：" + getPayType());
        // handleIntent dispatches the WeChat result to onResp.
        if (getPayType() == 2) {
            mWxapi = WXAPIFactory.createWXAPI(this, PayContact.Companion.getWEIXIN_APPID());
            mWxapi.handleIntent(getIntent(), this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_wx_pay_entry;
    }

    @Override
    protected void init() {
        // The title starts empty and is set only on branches that show a fragment.
        setTitle("");
        if (getPayType() == 1) {
            //非微信支付回调，直接显示结果界面
            int order_type = PayContact.Companion.getORDER_TYPE();
            // On success, order type 1 closes ShopOrderSubmitAct, and types 2 and 6 close the
            // course order and course detail screens. Each of these then shows the success
            // fragment. Types 4 and 5 just finish.
            if (getOrderPayStatus() == 1) {
                //支付成功
                if (order_type == 1) {
                    setTitle("付款成功");
                    closeActivity(ShopOrderSubmitAct.class);
                    addContainerFragement(R.id.pay_container, new OrderPaySuccssFragment(order_type));
                }
                if (order_type == 2 || order_type == 6) {
                    setTitle("付款成功");
                    closeActivity(CourseOrderConfirmAct.class);
                    closeActivity(CourseOrderMatchConfirmAct.class);
                    closeActivity(AliyunCourseDetailsAct.class);
                    addContainerFragement(R.id.pay_container, new OrderPaySuccssFragment(order_type));
                }
                if (order_type == 4) {
                    finish();
                }
                if (order_type == 5) {
                    finish();
                }
            } else {
                /*支付失败*/
                if(order_type == 1){
                    // On failure only order type 1 shows a failure screen, and the types below
                    // finish at once.
                    setTitle("取消支付");
                    closeActivity(ShopOrderSubmitAct.class);
                    addContainerFragement(R.id.pay_container,new OrderPayFailedFragment());
                }
                if (order_type == 2 || order_type == 6) {
                    finish();
                }
                if (order_type == 4) {
                    finish();
                }
                if (order_type == 5) {
                    finish();
                }
            }
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }

    /**
     * Returns the payType extra, falling back to 2 when there are no extras or the value is 0, so
     * an intent without a payType is treated as WeChat Pay.
     */
    public int getPayType() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null)
            return 2;//默认微信
        int payType = bundle.getInt("payType", 0);
        if (payType == 0)
            return 2;//默认微信
        return payType;
    }

    /**
     * Missing extras or a missing payStatus both count as success (1). init handles any other
     * value as failure.
     */
    public int getOrderPayStatus() {
        Bundle dataBundle = getIntent().getExtras();
        if (dataBundle == null)
            return 1;//默认支付成功
        return dataBundle.getInt("payStatus", 1);
    }

    /**
     * Opens OrderDetailsAct for the current ORDER_ID with afterType 2 and closes the submit
     * screen. This activity then finishes after a 500 ms delay posted through a Handler on the
     * calling thread's looper.
     */
    public void onQueryOrderAction() {
        Bundle mDataBundle = new Bundle();
        mDataBundle.putInt("afterType", 2);
        mDataBundle.putInt("orderId", PayContact.Companion.getORDER_ID());
        onIntent(OrderDetailsAct.class, mDataBundle);
        closeActivity(ShopOrderSubmitAct.class);
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                finish();
            }
        }.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Closes the submit screen along with this one.
     */
    public void onFinishFailed() {
        closeActivity(ShopOrderSubmitAct.class);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent runs first so that getIntent, and with it getPayType, sees the new extras.
        setIntent(intent);
        mWxapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // code is the WeChat result: 0 success, -1 error, -2 user cancel. Other values match no
        // case and do nothing.
        int code = resp.errCode;
        int order_type = PayContact.Companion.getORDER_TYPE();
        HHLog.w("微信支付结果，code：" + code + "， error message : " + resp.errStr);
        switch (code) {
            case 0:
                /*支付成功*/
                if (order_type == 1) {
                    setTitle("付款成功");
                    closeActivity(ShopOrderSubmitAct.class);
                    addContainerFragement(R.id.pay_container, new OrderPaySuccssFragment(order_type));
                }
                if (order_type == 2 || order_type == 6) {
                    if (Apps.order_type == "4"){

                        Intent mIntent = new Intent(this, SuccessActivity.class);
                        closeActivity(CourseOrderConfirmAct.class);
                        mIntent.putExtra("type",Apps.order_type);
                        startActivity(mIntent);
                        finish();
                        return;
                    }
                    // For types 2 and 6 the order confirm screens, the question recommendation buy
                    // screen and the course detail screen are closed before the success fragment
                    // appears.
                    setTitle("付款成功");
                    closeActivity(CourseOrderMatchConfirmAct.class);
                    closeActivity(CourseOrderConfirmAct.class);
                    AppManager.getInstance().finishActivity(QuestionBuyRecommendActivity.class);
                    closeActivity(AliyunCourseDetailsAct.class);
                    addContainerFragement(R.id.pay_container, new OrderPaySuccssFragment(order_type));
                }
                if (order_type == 4) {
                    finish();
                }
                if (order_type == 5) {
                    // Type 5 also closes RechargeActivity before finishing.
                    AppManager.getInstance().finishActivity(RechargeActivity.class);
                    finish();
                }
                if ((Apps.order_type == "2")|(Apps.order_type == "1")){
                    AppManager.getInstance().finishActivity(QuestionBuyActivity.class);
                    finish();
                }

                if (Apps.order_type == "3"){
                    Intent mIntent = new Intent(this, SuccessActivity.class);
                    AppManager.getInstance().finishActivity(QuestionBuyActivity.class);
                    mIntent.putExtra("type",Apps.order_type);
                    startActivity(mIntent);
                    finish();

                }
                break;
            // A payment error shows a toast and closes the screen whatever the order type.
            case -1:
                /*支付失败*/
                showToast("支付失败");
                finish();
                break;
            case -2:
                /*取消支付*/
                if (Apps.order_type == "2"|Apps.order_type == "1") {
                    showToast("取消支付");
                    finish();
                }
                 // On cancel, order type 1 closes the submit screen and shows the failure
                 // fragment, and types 2, 4, 5 and 6 finish.
                 if(order_type == 1){
                    closeActivity(ShopOrderSubmitAct.class);
                    addContainerFragement(R.id.pay_container,new OrderPayFailedFragment());
                }
                if (order_type == 2 || order_type == 6) {
                    finish();
                }
                if (order_type == 4) {
                    finish();
                }
                if (order_type == 5) {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ORDER_TYPE and ORDER_ID go to -1 and the end time to 0, so a later launch does not reuse
        // this order's values.
        PayContact.Companion.setORDER_TYPE(-1);
        PayContact.Companion.setORDER_ID(-1);
        PayContact.Companion.setORDER_PAY_ENDTIME(0);
    }
}
