/*
 * Binds share reward entries to rows of the layout given at construction, and each row shows a
 * formatted time and the entry's text. The mode passed in matches the screen's mode. In mode 0
 * both amount labels are hidden. In mode 1 an entry of type 2 shows its amount as yuan, and any
 * other type shows it as diamonds.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.recommend;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.base.BaseAdapter;
import com.tordefen.lib_common.base.BaseApplication;
import com.tordefen.lib_common.model.ShareRewardEntity;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.CommonUtils;
import com.tordefen.lib_common.util.TimeUtil;
import com.fenmerex.fenmerex.R;

public class SuccessfulReferralsAdapter extends BaseAdapter<ShareRewardEntity> {
    private BaseActivity activity;
    private UserLoginInfo userLoginInfo;
    private int typePage; //  0推荐成功页面  1推荐收益页面
    public SuccessfulReferralsAdapter(BaseActivity activity, int layoutId,int typePage) {
        super(layoutId);
        this.activity = activity;
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        this.typePage = typePage;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the parent for its layout params but not attached, since
        // RecyclerView attaches it itself.
        View inflate = LayoutInflater.from(BaseApplication.getAppContext()).inflate(getLayoutId(), parent, false);
        return new ItemViewHolder(inflate);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        ViewGroup.LayoutParams layoutParams = itemViewHolder.item.getLayoutParams();
        ShareRewardEntity info = getListInfo().get(position);
        // The time field is converted to a long and shown as year-month-day hour:minute:second.
        itemViewHolder.mTvTime.setText(TimeUtil.format(CommonUtils.getLong(info.time), "yyyy-MM-dd HH:mm:ss"));
        itemViewHolder.mTvInfo.setText(info.content);
        // In mode 0 both amount labels are hidden for every user.
        if(typePage==0){
            if("2".equals(userLoginInfo.getAppUser().getSex())){
                itemViewHolder.mTvDiamond.setVisibility(View.GONE);
                itemViewHolder.mTvYuan.setVisibility(View.GONE);
            }else{
                itemViewHolder.mTvDiamond.setVisibility(View.GONE);
                itemViewHolder.mTvYuan.setVisibility(View.GONE);
            }
        }else if(typePage==1){
            // Both texts are set on every bind and visibility is set both ways, so a recycled
            // holder never keeps an amount or a visibility from its previous row. For a num of 30,
            // the yuan label reads "¥ 30元".
            itemViewHolder.mTvYuan.setText("¥ "+info.num+"元");
            itemViewHolder.mTvDiamond.setText(info.num);
            if(info.type ==2){
                itemViewHolder.mTvDiamond.setVisibility(View.GONE);
                itemViewHolder.mTvYuan.setVisibility(View.VISIBLE);
            }else{
                itemViewHolder.mTvDiamond.setVisibility(View.VISIBLE);
                itemViewHolder.mTvYuan.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the list last given to the adapter.
        return getListInfo().size();
    }

    /**
     * Caches the row's views once per holder so that binding does no lookups.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        View item;
        TextView mTvTime;
        TextView mTvInfo;
        TextView mTvYuan;
        TextView mTvDiamond;

        ItemViewHolder(View view) {
            super(view);
            item = view;
            mTvTime = (TextView) view.findViewById(R.id.tv_time);
            mTvInfo = (TextView) view.findViewById(R.id.tv_info);
            mTvYuan = (TextView) view.findViewById(R.id.tv_yuan);
            mTvDiamond = (TextView) view.findViewById(R.id.tv_diamond);
        }
    }

}
