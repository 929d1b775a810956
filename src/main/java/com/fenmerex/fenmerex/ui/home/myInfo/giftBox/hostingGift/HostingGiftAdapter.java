/*
 * Binds Trusteeship records to rows for gifts held in trust on a date still in progress, showing
 * the image, name, price and a title naming the other user's nick. Unlike GivenGiftAdapter, it
 * binds no time. HostingGiftActivity fills the list that BaseAdapter holds and notifies the view.
 * This adapter reads that list for the item count and for binding each row by position.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.giftBox.hostingGift;

import android.annotation.SuppressLint;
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
import com.fenmerex.fenmerex.R;

public class HostingGiftAdapter extends BaseAdapter<Trusteeship> {
    private BaseActivity activity;

    public HostingGiftAdapter(BaseActivity activity) {
        super(R.layout.item_hosting_gift);
        this.activity = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflating with a null parent means the layout_width and layout_height set on the row
        // root in XML are not applied as layout params during inflation.
        return new ItemViewHolder(LayoutInflater.from(BaseApplication.getAppContext()).inflate(getLayoutId(), null));
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            // The position RecyclerView passes is below getItemCount, which is this list's size,
            // so the lookup stays in range while the list changes only alongside a notify call.
            final Trusteeship info = getListInfo().get(position);
            LoadImage.getInstance().load(activity, holder.mIvGift, info.getGiftImage(), 0, 0);
            holder.mTvGiftName.setText(info.getGiftName());
            holder.mTvPrice.setText(info.getPrice());
            // The nick is placed in Chinese quotes inside a fixed sentence; through concatenation,
            // a null nick would appear as "null".
            holder.mTvTitle.setText("您与“ " + info.getNick() + "”的约会正在进行中");
        }
    }

    @Override
    public int getItemCount() {
        return getListInfo().size();
    }

    /**
     * Finds each row's views once, when the row is created, and keeps them for every later bind.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvGift;
        TextView mTvTitle;
        TextView mTvGiftName;
        TextView mTvHintS;
        TextView mTvPrice;

        ItemViewHolder(View itemView) {
            super(itemView);
            mIvGift = itemView.findViewById(R.id.iv_gift);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvHintS = itemView.findViewById(R.id.tv_hint_s);
            mTvGiftName = itemView.findViewById(R.id.tv_gift_name);
            mTvPrice = itemView.findViewById(R.id.tv_price);
        }
    }
}
