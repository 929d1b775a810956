/*
 * Takes callbacks from the WeChat open SDK. On start, and on each new intent, the current intent
 * goes to the shared IWXAPI instance from ShareUtil, which calls back onReq or onResp. Either
 * callback closes the activity, so it stays open only while one callback is handled.
 */
package com.fenmerex.fenmerex.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.util.LogUtil;
import com.tordefen.lib_common.util.ShareUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        //交给微信SDK分发回调
        ShareUtil.getInstance().getIwxapi().handleIntent(this.getIntent(), this);
        // The intent is handed to the SDK before super.onStart.
        super.onStart();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        if (baseReq != null) {
            LogUtil.i("onReq==========" + baseReq.toString());
        }

        // Every request ends the activity, whether it was logged or not.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this new intent, so the SDK handles the latest callback
        // and not the launch intent.
        setIntent(intent);
        //交给微信SDK分发回调
        ShareUtil.getInstance().getIwxapi().handleIntent(this.getIntent(), this);
    }
}
