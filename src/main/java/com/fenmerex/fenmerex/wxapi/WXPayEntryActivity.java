/*
 * Takes WeChat pay callbacks through the shared IWXAPI instance and turns them into app actions.
 * The SDK calls onResp, and a response of type 5 posts a WXEvent on EventBus. Success also shows a
 * toast and opens PayActivity. The activity registers on EventBus in onCreate and unregisters in
 * onStop. Each callback finishes the activity.
 */
package com.fenmerex.fenmerex.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.util.LogUtil;
import com.tordefen.lib_common.util.ShareUtil;
import com.tordefen.lib_common.util.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.fenmerex.fenmerex.ui.pay.PayActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This register call is paired with the unregister in onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStart() {
        //交给微信SDK分发回调
        ShareUtil.getInstance().getIwxapi().handleIntent(this.getIntent(), this);
        super.onStart();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        if (baseReq != null) {
            LogUtil.i("onReq==========" + baseReq.toString());
        }

        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only type 5 responses drive the pay outcome, and any other type is just logged. An
        // errCode of 0 counts as success.
        if (baseResp.getType() == 5) {
            if (baseResp.errCode != 0) {
                // Failure posts "099" and no screen is opened.
                EventBus.getDefault().post(new WXEvent("099"));

            } else {
                ToastUtil.showLongToast("支付成功");
                Intent mInt = new Intent(WXPayEntryActivity.this, PayActivity.class);
                // Opened from an SDK callback with the NEW_TASK flag, PayActivity gets "tyep" set
                // to "2".
                mInt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mInt.putExtra("tyep", "2");
                startActivity(mInt);
                EventBus.getDefault().post(new WXEvent("2"));
            }
        }
        if (baseResp != null) {
            LogUtil.i("onResp==========" + baseResp.toString());
        }

        finish();
    }

    @Subscribe
    public void onMessageEvent(boolean payMsg) {

    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        //交给微信SDK分发回调
        ShareUtil.getInstance().getIwxapi().handleIntent(this.getIntent(), this);
    }
}
