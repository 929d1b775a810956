/*
 * Binds ConsumeRecordGetWechat.ResultsBean rows to item_earnings views, showing a formatted time,
 * the content text and a number. The number is shown as "¥ " plus the value with its side icons
 * removed when the login info captured in the constructor has sex "2", and as the plain value
 * otherwise.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.setUpEarnings;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.base.BaseAdapter;
import com.tordefen.lib_common.model.ConsumeRecordGetWechat;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.fenmerex.fenmerex.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EarningsAdapter extends BaseAdapter<ConsumeRecordGetWechat.ResultsBean> {

    private BaseActivity activity;
    private UserLoginInfo userLoginInfo;

    public EarningsAdapter(BaseActivity activity) {
        super(R.layout.item_earnings);
        this.activity = activity;
        // Captured once, so every row uses the sex value from the time the adapter was built.
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getLayoutId returns the layout passed to super, here item_earnings.
        View view = LayoutInflater.from(activity).inflate(getLayoutId(), parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * One formatter is shared by all rows of this adapter; a time value becomes text such as
     * "2020-01-05 14:30".
     */
    private SimpleDateFormat sdr2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ConsumeRecordGetWechat.ResultsBean info = getListInfo().get(position);
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

        itemViewHolder.mTvTime.setText(sdr2.format(new Date(info.getTime())));
        itemViewHolder.mTvInfo.setText(info.getContent());

        // Every row takes the same branch, because userLoginInfo is fixed for the adapter's life.
        if("2".equals(userLoginInfo.getAppUser().getSex())){
            itemViewHolder.mTvDiamond.setCompoundDrawables(null,null,null,null);
            itemViewHolder.mTvDiamond.setText("¥ " + info.getNum());
        }else {
            itemViewHolder.mTvDiamond.setText(""+info.getNum());
        }
    }

    /**
     * Caches the three TextViews once per inflated row, so binding does no lookups.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder{
        TextView mTvTime;
        TextView mTvInfo;
        TextView mTvDiamond;
        ItemViewHolder(View view) {
            super(view);

            mTvTime = view.findViewById(R.id.tv_time);
            mTvInfo = view.findViewById(R.id.tv_info);
            mTvDiamond = view.findViewById(R.id.tv_diamond);
        }
    }
}
