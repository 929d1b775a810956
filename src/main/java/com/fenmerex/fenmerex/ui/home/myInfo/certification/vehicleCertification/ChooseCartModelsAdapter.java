/*
 * Binds each sorted car model to a row showing its name and logo, and decides on tap which
 * certification screen opens. Each tap reads the user info captured in the constructor along with
 * the brand values supplied by ChooseCartModelsActivity. Both target screens receive the model's
 * logo, name and id plus that brand and brand image.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.certification.vehicleCertification;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseApplication;
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.model.MyUserInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.model.cartCertification.CartEntity;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.view.azlist.AZBaseAdapter;
import com.tordefen.lib_common.view.azlist.AZItemEntity;
import com.jakewharton.rxbinding2.view.RxView;
import com.fenmerex.fenmerex.R;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ChooseCartModelsAdapter extends AZBaseAdapter<CartEntity, ChooseCartModelsAdapter.ItemHolder> {

    Activity activity;
    String brand;
    String brandImage;
    /**
     * Fetched once from UserUtil when the adapter is built; taps read this reference rather than
     * fetching again.
     */
    MyUserInfo userLoginInfo;

    public ChooseCartModelsAdapter(List<AZItemEntity<CartEntity>> dataList, Activity activity, String brand, String brandImage) {
        super(dataList);
        this.activity = activity;
        this.brand = brand;
        this.brandImage = brandImage;
        userLoginInfo=UserUtil.getInstance().getMyUserInfo();
    }

    @Override
    @NonNull
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the application context; false leaves attaching the row to the
        // RecyclerView.
        return new ItemHolder(LayoutInflater.from(
                BaseApplication
                        .getAppContext()).inflate(R.layout.item_vehicle_list, parent, false)
        );
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        final AZItemEntity<CartEntity> azItemEntity=mDataList.get(position);
        holder.mTextName.setText(azItemEntity.getValue().getName());
        LoadImage.getInstance().load(activity, holder.mIvLogo,azItemEntity.getValue().getLogo(), 0, 0);
        // A throttled click subscription is made on each bind, keeping only the first tap in each
        // 800 ms window.
        RxView.clicks(holder.itemView).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // authCar is turned into a string before comparing, so a value of 2 matches
                // whether it is held as a number or as text. With authCar 2 and carPay "2" a toast
                // appears and nothing opens. With authCar 2 and carPay "1" CartNotThroughActivity
                // opens. With authCar 2 and carPay "0", or any other authCar such as 1,
                // CartUploadPicActivity opens.
                if (TextUtils.equals("2", userLoginInfo.getUserDesc().getAuthCar() + "")&&!TextUtils.equals(userLoginInfo.getUserDesc().getCarPay(),"0")) {
                    if (TextUtils.equals(userLoginInfo.getUserDesc().getCarPay(), "2")) {
                        ToastUtil.showShortToastCenter("退款中不能上传");
                    } else {
                        CartNotThroughActivity.jump(
                                activity, azItemEntity.getValue().getLogo(),
                                azItemEntity.getValue().getName(),
                                azItemEntity.getValue().getId(),
                                brand,
                                brandImage);
                    }
                } else {
                    CartUploadPicActivity.jump(
                            activity, azItemEntity.getValue().getLogo(),
                            azItemEntity.getValue().getName(),
                            azItemEntity.getValue().getId(),
                            brand,
                            brandImage);
                }
            }
        });
    }

    /**
     * Keeps the row's name and logo views so binding does not look them up again.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        TextView mTextName;
        ImageView mIvLogo;

        ItemHolder(View itemView) {
            super(itemView);
            mTextName = (TextView) itemView.findViewById(R.id.tv_name);
            mIvLogo = (ImageView) itemView.findViewById(R.id.iv_logo);
        }
    }
}
