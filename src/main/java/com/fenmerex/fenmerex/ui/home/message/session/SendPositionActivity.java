/*
 * Requests one location fix and, if it arrives, fills the editable address with it. The user may
 * edit or type the address. Send needs a non-empty trimmed address and returns it to the caller
 * with RESULT_OK. Coordinates are added only when a fix was received.
 */
package com.fenmerex.fenmerex.ui.home.message.session;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClientOption;
import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.util.CommonUtils;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.util.map.LocationInfo;
import com.jakewharton.rxbinding2.view.RxView;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.util.LocationUitl;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * Lets the user confirm (or type) the current address and returns it to the location plugin as
 * "poi", with "lat" and "lng" when a location fix was had.
 */
public class SendPositionActivity extends BaseActivity {
    private EditText mEtAddress;
    private TextView mTvSend;

    /**
     * Stays null until a fix arrives, and decides whether "lat" and "lng" are added.
     */
    private LocationInfo locationInfo;

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSuccessfulView(R.layout.activity_send_position, "发送位置");
        stateLayout.showSuccessView();
        mEtAddress = findViewById(R.id.et_address);
        mTvSend = findViewById(R.id.tv_send);

        // The plugin has asked for the location permissions already. Without a fix the address
        // stays empty for the user to type.
        LocationUitl.getInstance().positioning(AMapLocationClientOption.AMapLocationMode.Battery_Saving, new LocationUitl.LocationIn() {
            @Override
            public void onLocationChanged(LocationInfo info) {
                // A null fix is ignored, and on a valid fix the cursor moves to the end of the
                // filled address.
                if (info != null) {
                    locationInfo = info;
                    mEtAddress.setText(info.getAddress());
                    mEtAddress.setSelection(mEtAddress.getText().length());
                }
            }
        });

        RxView.clicks(mTvSend).throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // A typed address replaces the fix's address, but the coordinates still
                        // come from the fix when there was one.
                        String address = mEtAddress.getText().toString().trim();
                        if (TextUtils.isEmpty(address)) {
                            ToastUtil.showShortToastCenter("请输入地址");
                            return;
                        }
                        Intent intent = new Intent();
                        intent.putExtra("poi", address);
                        if (locationInfo != null) {
                            intent.putExtra("lat", CommonUtils.getDouble(locationInfo.getLatitude()));
                            intent.putExtra("lng", CommonUtils.getDouble(locationInfo.getLongitude()));
                        }
                        // RESULT_OK goes with the intent, so the caller sees both the address and
                        // any coordinates.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
    }
}
