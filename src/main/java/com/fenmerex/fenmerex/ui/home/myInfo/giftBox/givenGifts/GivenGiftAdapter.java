/*
 * Binds a list of Trusteeship records to RecyclerView rows that each show a gift given on a date:
 * its image, name, price, a title naming the other user's nick, and a formatted creation time.
 * GivenGiftsActivity fills the list that BaseAdapter holds and then calls notifyDataSetChanged.
 * This adapter only reads that list: it sizes the view from it and binds each row by position.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.giftBox.givenGifts;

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

import java.text.SimpleDateFormat;
import java.util.Date;

public class GivenGiftAdapter extends BaseAdapter<Trusteeship> {
    private BaseActivity activity;
    /**
     * One formatter is shared by every bound row. It is built without an explicit TimeZone, so
     * times print in the device's default zone.
     */
    private SimpleDateFormat sdr2 = new SimpleDateFormat("yyyy-MM-dd HH:mm"); //年月日时分

    public GivenGiftAdapter(BaseActivity activity) {
        super(R.layout.item_given_gift);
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
            // RecyclerView passes a position below getItemCount, which is this same list's size,
            // so get stays in range as long as the list only changes together with
            // notifyDataSetChanged.
            final Trusteeship info = getListInfo().get(position);
            LoadImage.getInstance().load(activity, holder.mIvGift, info.getGiftImage(), 0, 0);
            holder.mTvGiftName.setText(info.getGiftName());
            holder.mTvPrice.setText(info.getPrice());
            // A fixed sentence wraps the nick in Chinese quotes; through string concatenation, a
            // null nick would print as the text "null".
            holder.mTvTitle.setText("您与“ " + info.getNick() + "”的约会送给TA的礼物");
            // createtime is wrapped in a Date and printed as year-month-day hour:minute by the
            // shared formatter.
            holder.mTvTime.setText(sdr2.format(new Date(info.getCreatetime())));
        }
    }

    @Override
    public int getItemCount() {
        return getListInfo().size();
    }

    /**
     * Looks up each row's views once, when the row is created, so binding does not search the view
     * tree every time.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvGift;
        TextView mTvTitle;
        TextView mTvGiftName;
        TextView mTvTime;
        TextView mTvPrice;

        ItemViewHolder(View itemView) {
            super(itemView);
            mIvGift = itemView.findViewById(R.id.iv_gift);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvTime = itemView.findViewById(R.id.tv_time);
            mTvGiftName = itemView.findViewById(R.id.tv_gift_name);
            mTvPrice = itemView.findViewById(R.id.tv_price);
        }
    }
}
