/*
 * Binds each Trusteeship record to a row showing its head image, nick, creation time and price.
 * The price style depends on the logged-in user's sex field, read from the login info once in the
 * constructor, so every row of one adapter uses the same style.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.giftBox.photoIncome;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.base.BaseAdapter;
import com.tordefen.lib_common.base.BaseApplication;
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.model.Trusteeship;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.fenmerex.fenmerex.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoIncomeAdapter extends BaseAdapter<Trusteeship> {
    private BaseActivity activity;
    private UserLoginInfo userLoginInfo;
    /**
     * Formats times as year-month-day hour:minute, in the device's default time zone and locale.
     */
    private SimpleDateFormat sdr2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public PhotoIncomeAdapter(BaseActivity activity) {
        super(R.layout.item_photo_income);
        this.activity = activity;
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(BaseApplication.getAppContext()).inflate(getLayoutId(), null));
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only ItemViewHolder holders are bound; any other holder is left as it is.
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            Trusteeship info = getListInfo().get(position);
            LoadImage.getInstance().load(activity, itemViewHolder.mIvHead, info.getHeadImage(), 0, 0);
            itemViewHolder.mTvName.setText(info.getNick());
            // getCreatetime is passed to new Date, which reads it as milliseconds since the epoch.
            itemViewHolder.mTvTime.setText(sdr2.format(new Date(info.getCreatetime())));
            // A sex field of "2" shows the price as "¥ " plus the price text. Any other value
            // shows a diamond icon to the left of the bare price.
            if ("2".equals(userLoginInfo.getAppUser().getSex())) {
                itemViewHolder.mTvPrice.setText("¥ " + info.getPrice());
            } else {
                Drawable imgdiamond = activity.getResources().getDrawable(R.mipmap.diamond);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set here
                // to its minimum size; left at zero, the icon would not appear.
                imgdiamond.setBounds(0, 0, imgdiamond.getMinimumWidth(), imgdiamond.getMinimumHeight());
                itemViewHolder.mTvPrice.setCompoundDrawables(imgdiamond, null, null, null);
                itemViewHolder.mTvPrice.setText(info.getPrice());
            }
        }
    }

    @Override
    public int getItemCount() {

        // The row count always follows the adapter's list, so callers that change getListInfo must
        // then notify the adapter.
        return getListInfo().size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvHead;
        TextView mTvName;
        TextView mTvTime;
        TextView mTvPrice;

        ItemViewHolder(View view) {
            super(view);
            mIvHead = (ImageView) view.findViewById(R.id.iv_head);
            mTvName = (TextView) view.findViewById(R.id.tv_name);
            mTvTime = (TextView) view.findViewById(R.id.tv_time);
            mTvPrice = (TextView) view.findViewById(R.id.tv_price);
        }
    }
}
