/*
 * Binds each SimpleDateFriend into a swipeable row showing an avatar, a sex icon, the age, the
 * nickname and a height/location line. Tapping the row opens a SessionActivity chat with that
 * person. The delete action calls simpleDateeleteFriend. The shielding action adds the person to
 * the RongIM blacklist first and calls blackListAdd only if that succeeds. Both actions remove the
 * row and, once the list is empty, switch the host activity's StateLayout to its empty view.
 */
package com.fenmerex.fenmerex.ui.home.message.aboutPeople;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.base.BaseAdapter;
import com.tordefen.lib_common.base.BaseApplication;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.model.engagement.SimpleDateFriend;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.util.ViewUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.jakewharton.rxbinding2.view.RxView;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.home.message.session.SessionActivity;
import com.fenmerex.fenmerex.util.AppHttpCall;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.functions.Consumer;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.concurrent.TimeUnit;

public class AboutPeopleAdapter extends BaseAdapter<SimpleDateFriend> {

    /**
     * The host activity serves as the image-load context. It also supplies applySchedulers for
     * each request, the loading dialog, and getStateLayout for when the list becomes empty.
     */
    private BaseActivity activity;
    /**
     * Read once at construction; every request made from a row uses its id and token.
     */
    private UserLoginInfo userLoginInfo;

    public AboutPeopleAdapter(BaseActivity activity, int layoutId) {
        // BaseAdapter stores layoutId, and onCreateViewHolder reads it back through getLayoutId.
        super(layoutId);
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
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder h = (ItemViewHolder) holder;

        // The click handlers below capture info and position as final, so each handler acts on the
        // item that was bound at this moment.
        final SimpleDateFriend info = getListInfo().get(position);

        LoadImage.getInstance().load(activity, h.mIvHead, info.getHeadImage(), 0, 0);

        // Rows are recycled, so a swipe left open on a previous item is closed before the row is
        // rebound.
        h.mSwipeLayout.close();

        RxView.clicks(h.mSwipeLayout.getSurfaceView())
                // 800ms内只处理第一次点击事件
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Opens the chat using the friend's id and nick. The trailing "0" is
                        // passed to SessionActivity.jump unchanged.
                        SessionActivity.jump(activity, info.getId(), info.getNick(), "0");
                    }
                });

        // A sex value of "2" selects the symbol drawable. Any other value, null included, selects
        // symbol_male.
        if ("2".equals(info.getSex())) {
            h.mIvSexIco.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.symbol));
        } else {
            h.mIvSexIco.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.symbol_male));
        }
        h.mTvAge.setText(ViewUtil.notNull(info.getAge()));
        h.mTvName.setText(ViewUtil.notNull(info.getNick()));
        // Height appears only when it is non-null and not "0". Height 170, province A and city B
        // give "170/A·B"; otherwise the line is just "A·B". A null province or city prints as
        // "null" through string concatenation.
        if (info.getHeight() != null && !"0".equals(info.getHeight())) {
            h.mTvInfo.setText(info.getHeight() + "/" + info.getProvince() + "·" + info.getCity());
        } else {
            h.mTvInfo.setText(info.getProvince() + "·" + info.getCity());
        }

        RxView.clicks(h.mItemDelete)
                // 800ms内只处理第一次点击事件
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The delete request signs with an MD5 of the user id alone and sends the
                        // friend's id as a separate argument.
                        MLhttp.getInstance().getApiService()
                                .simpleDateeleteFriend(userLoginInfo.getAppUser().getId(),
                                        userLoginInfo.getAppUser().getToken(),
                                        MD5Util.md5(userLoginInfo.getAppUser().getId()),
                                        info.getId())
                                .compose(activity.<ReqInfo<String>>applySchedulers())
                                .subscribe(new AppHttpCall<ReqInfo<String>>(activity, true, true) {
                                    @Override
                                    public void onNext(ReqInfo<String> stringReqInfo) {
                                        super.onNext(stringReqInfo);
                                        if (stringReqInfo.isSuccessful()) {
                                            ToastUtil.showShortToastCenter(stringReqInfo.getMsg());
                                            // Removal is by object, so it does not depend on where
                                            // the row sits now.
                                            getListInfo().remove(info);
                                            notifyDataSetChanged();
                                            // When the last row is removed, the activity's empty
                                            // view replaces the list.
                                            if (getListInfo().size() == 0) {
                                                activity.getStateLayout().showEmptyView();
                                            }
                                        }
                                    }
                                });
                    }
                });

        RxView.clicks(h.mItemShielding)
                // 800ms内只处理第一次点击事件
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The loading dialog stays up across both steps. It is dismissed in each
                        // of the three outcomes below: RongIM failure, server reply and server
                        // error.
                        activity.showLoadingDialog();
                        // The steps run in order: the RongIM client blacklist first, then the
                        // server's blackListAdd inside onSuccess. If the RongIM step fails, the
                        // server is never called.
                        RongIM.getInstance().addToBlacklist(info.getId(), new RongIMClient.OperationCallback() {
                            @Override
                            public void onSuccess() {
                                // This signature is the MD5 of the user id joined with the
                                // target's id, unlike the delete request, which hashes the user id
                                // alone.
                                MLhttp.getInstance().getApiService()
                                        .blackListAdd(userLoginInfo.getAppUser().getId(),
                                                userLoginInfo.getAppUser().getToken(),
                                                MD5Util.md5(userLoginInfo.getAppUser().getId() + info.getId()),
                                                info.getId())
                                        .compose(activity.<ReqInfo<String>>applySchedulers())
                                        .subscribe(new AppHttpCall<ReqInfo<String>>(activity, true, true) {
                                            @Override
                                            public void onNext(ReqInfo<String> stringReqInfo) {
                                                // The dialog closes before the base handler and the
                                                // success check run.
                                                activity.dismissLoadingDialog();
                                                super.onNext(stringReqInfo);
                                                if (stringReqInfo.isSuccessful()) {
                                                    ToastUtil.showShortToastCenter(stringReqInfo.getMsg());
                                                    // Removes the row by the position captured at bind
                                                    // time, unlike delete, which removes by object.
                                                    getListInfo().remove(position);
                                                    notifyDataSetChanged();
                                                    if (getListInfo().size() == 0) {
                                                        activity.getStateLayout().showEmptyView();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                // The dialog also closes on a request error before
                                                // the base error handling runs.
                                                activity.dismissLoadingDialog();
                                                super.onError(e);
                                            }
                                        });
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                // A failed RongIM step only closes the dialog and shows a failure
                                // toast. The list stays unchanged.
                                activity.dismissLoadingDialog();
                                ToastUtil.showShortToastCenter("拉黑失败");
                            }
                        });
                    }
                });
    }

    @Override
    public int getItemCount() {
        // The count always matches the adapter's backing list, so removals followed by
        // notifyDataSetChanged stay in step with it.
        return getListInfo().size();
    }

    /**
     * Holds the row's views, which are looked up once per inflated row so that binding does not
     * repeat findViewById.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView mItemShielding;
        TextView mItemDelete;
        CircleImageView mIvHead;
        ImageView mIvSexIco;
        TextView mTvAge;
        TextView mTvName;
        TextView mTvInfo;
        SwipeLayout mSwipeLayout;
        RelativeLayout mRlInfo;

        ItemViewHolder(View itemView) {
            super(itemView);

            mItemShielding = itemView.findViewById(R.id.item_shielding);
            mItemDelete = itemView.findViewById(R.id.item_delete);

            mIvHead = itemView.findViewById(R.id.iv_head);
            mIvSexIco = itemView.findViewById(R.id.iv_sex_ico);

            mTvAge = itemView.findViewById(R.id.tv_age);
            mTvName = itemView.findViewById(R.id.tv_name);
            mTvInfo = itemView.findViewById(R.id.tv_info);

            // The SwipeLayout's surface view handles the chat tap. The shielding and delete views
            // are bound separately, each to its own action.
            mSwipeLayout = itemView.findViewById(R.id.swipeLayout);
            mRlInfo = itemView.findViewById(R.id.rl_info);
        }
    }
}
