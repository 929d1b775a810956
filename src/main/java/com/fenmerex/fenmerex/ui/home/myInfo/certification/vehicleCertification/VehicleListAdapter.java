/*
 * Shows each brand as a row with its name and logo and, on tap, opens the model list for that
 * brand. The tapped brand's logo, name and id go to ChooseCartModelsActivity.jump, where the id
 * becomes the parentid used to request that brand's models.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.certification.vehicleCertification;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseApplication;
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.model.cartCertification.CartBrand;
import com.tordefen.lib_common.view.azlist.AZBaseAdapter;
import com.tordefen.lib_common.view.azlist.AZItemEntity;
import com.jakewharton.rxbinding2.view.RxView;
import com.fenmerex.fenmerex.R;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class VehicleListAdapter extends AZBaseAdapter<CartBrand, VehicleListAdapter.ItemHolder> {

    /**
     * Used for image loading and as the context that starts the next screen.
     */
    Activity activity;

    public VehicleListAdapter(List<AZItemEntity<CartBrand>> dataList, Activity activity) {
        super(dataList);
        this.activity = activity;
    }

    @Override
    @NonNull
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the same item_vehicle_list row layout as ChooseCartModelsAdapter, so both holders
        // look up the same tv_name and iv_logo ids.
        return new ItemHolder(LayoutInflater.from(
                BaseApplication
                        .getAppContext()).inflate(R.layout.item_vehicle_list, parent, false)
        );
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        final AZItemEntity<CartBrand> azItemEntity=mDataList.get(position);
        holder.mTextName.setText(azItemEntity.getValue().getName());
        LoadImage.getInstance().load(activity, holder.mIvLogo,azItemEntity.getValue().getLogo(), 0, 0);
        // Only the first tap in each 800 ms window is kept, so a quick double tap opens the model
        // screen once.
        RxView.clicks(holder.itemView).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Arguments are passed in the order logo, name, id, matching jump(context, logo,
                // name, parentid).
                ChooseCartModelsActivity.jump(activity, azItemEntity.getValue().getLogo(),azItemEntity.getValue().getName(),azItemEntity.getValue().getId());
            }
        });
    }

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
