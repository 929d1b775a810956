package com.fenmerex.fenmerex.ui.home.message;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.base.BaseAdapter;
import com.tordefen.lib_common.base.BaseFragment;
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.rx.MessageRefreshMsg;
import com.tordefen.lib_common.util.rx.RxBus;
import com.tordefen.lib_common.util.rx.RxMsg;
import com.jakewharton.rxbinding2.view.RxView;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.home.message.aboutPeople.AboutPeopleActivity;
import com.fenmerex.fenmerex.ui.home.message.engagement.EngagementMsgListActivity;
import com.fenmerex.fenmerex.ui.home.message.recentlyPaidAVisitTo.RecentlyPaidVisitActivity;
import com.fenmerex.fenmerex.ui.home.message.session.SessionActivity;
import com.fenmerex.fenmerex.util.AppUserUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Message tab: entries to the date messages, the recent visitors and the people dated, and below
 * them the chat conversations the IM client keeps, with their unread counts.
 */
public class MessageFragment extends BaseFragment {

    private RelativeLayout mRlEngagementMsg;
    private View mViewDatingDots;
    private RelativeLayout mRlRecentlyVisit;
    private RelativeLayout mRlAboutPeople;
    private RecyclerView mRecyclerView;

    private ConversationAdapter adapter;

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initSuccessfulView(R.layout.fragment_message);
        initView();
        return mBaseView;
    }

    private void initView() {
        mRlEngagementMsg = mBaseView.findViewById(R.id.rl_engagement_msg);
        mViewDatingDots = mBaseView.findViewById(R.id.view_dating_dots);
        mRlRecentlyVisit = mBaseView.findViewById(R.id.rl_recently_visit);
        mRlAboutPeople = mBaseView.findViewById(R.id.rl_about_people);
        mRecyclerView = mBaseView.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The cast needs the host activity to be a BaseActivity; any other host throws here.
        adapter = new ConversationAdapter((BaseActivity) getActivity(), R.layout.item_message_conversation);
        mRecyclerView.setAdapter(adapter);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stateLayout.showSuccessView();

        // Each entry is throttled to 800 ms so one double tap opens its screen once.
        RxView.clicks(mRlEngagementMsg)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        EngagementMsgListActivity.jump(getActivity());
                    }
                });

        RxView.clicks(mRlRecentlyVisit)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        RecentlyPaidVisitActivity.jump(getActivity());
                    }
                });

        RxView.clicks(mRlAboutPeople)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        AboutPeopleActivity.jump(getActivity());
                    }
                });

        // Every arriving chat message is posted as a MessageRefreshMsg.
        RxBus.getInstance().toObservable()
                .filter(new Predicate<Object>() {
                    @Override
                    public boolean test(Object o) throws Exception {
                        return o instanceof RxMsg && ((RxMsg) o).getT() instanceof MessageRefreshMsg;
                    }
                })
                .compose(applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        refresh();
                    }
                });

        // Fills the list once when the view is made, before any message arrives.
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from a chat: its unread count has been cleared and new lines may be there.
        refresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The assistant's messages are in the list now in sight, so its dot is no longer needed.
            UserUtil.getInstance().setShowViewPersonalAssistantDots(false);
            refresh();
        }
    }

    /**
     * Redraws the dating dot and the conversation list; names not yet cached are fetched and the
     * list is redrawn when they arrive. Does nothing before the view exists.
     */
    @SuppressLint("CheckResult")
    public void refresh() {
        // setUserVisibleHint can run before onCreateView; adapter and the dot view are both set in
        // initView, so this one check covers both.
        if (adapter == null) {
            return;
        }
        // The dating dot follows the stored flag on every refresh.
        mViewDatingDots.setVisibility(UserUtil.getInstance().isShowViewDatingDots() ? View.VISIBLE : View.GONE);
        // The whole list is replaced each time, so order and counts always follow the IM client.
        List<Conversation> conversations = RongIMClient.getInstance().getConversationList();
        adapter.replaceList(conversations);
        for (Conversation conversation : conversations) {
            // Only ids without a cached name are fetched. Each answer redraws all rows, since the
            // new name may belong to any of them.
            if (RongUserInfoManager.getInstance().getUserInfo(conversation.getTargetId()) == null) {
                AppUserUtil.loadAppUserGetImage((BaseActivity) getActivity(), conversation.getTargetId(), false, false)
                        .subscribe(new Consumer<UserInfo>() {
                            @Override
                            public void accept(UserInfo userInfo) throws Exception {
                                adapter.notifyDataSetChanged();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // The fallback (the id as name) is cached all the same.
                                adapter.notifyDataSetChanged();
                            }
                        });
            }
        }
    }

    /**
     * One row per conversation: portrait, name, last message and unread count; a tap opens the chat.
     */
    static class ConversationAdapter extends BaseAdapter<Conversation> {

        private BaseActivity activity;

        ConversationAdapter(BaseActivity activity, int layoutId) {
            super(layoutId);
            this.activity = activity;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching, so the row keeps its layout params.
            return new ItemViewHolder(LayoutInflater.from(activity).inflate(getLayoutId(), parent, false));
        }

        @SuppressLint("CheckResult")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder h = (ItemViewHolder) holder;
            final Conversation info = getItem(position);

            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(info.getTargetId());
            // An uncached user shows the target id as name. The same title is passed on to the
            // chat screen.
            final String title = userInfo == null ? info.getTargetId() : userInfo.getName();
            h.mTvName.setText(title);
            if (userInfo != null && userInfo.getPortraitUri() != null) {
                // The assistant head is both the placeholder and the image used when there is no
                // portrait.
                LoadImage.getInstance().load(activity, h.mIvHead, userInfo.getPortraitUri(), R.mipmap.assistant_head);
            } else {
                h.mIvHead.setImageResource(R.mipmap.assistant_head);
            }

            // The history is read on every bind and its last element is shown. An empty history
            // clears the line so a reused row shows no old text.
            List<Message> messages = RongIMClient.getInstance().getHistoryMessages(info.getTargetId());
            if (messages.isEmpty()) {
                h.mTvContent.setText("");
            } else {
                h.mTvContent.setText(UIConversation.obtain(activity, messages.get(messages.size() - 1), false)
                        .getConversationContent());
            }

            int unread = info.getUnreadMessageCount();
            // Both branches set the badge, because rows are reused and may still show an old
            // count.
            if (unread > 0) {
                h.mTvUnread.setText(String.valueOf(unread));
                h.mTvUnread.setVisibility(View.VISIBLE);
            } else {
                h.mTvUnread.setVisibility(View.GONE);
            }

            RxView.clicks(h.itemView)
                    .throttleFirst(800, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            // Captured at bind time, so the chat opens with the id and title this
                            // row showed.
                            SessionActivity.jump(activity, info.getTargetId(), title, "0");
                        }
                    });
        }

        static class ItemViewHolder extends RecyclerView.ViewHolder {
            CircleImageView mIvHead;
            TextView mTvName;
            TextView mTvContent;
            TextView mTvUnread;

            ItemViewHolder(View itemView) {
                super(itemView);
                mIvHead = itemView.findViewById(R.id.iv_head);
                mTvName = itemView.findViewById(R.id.tv_name);
                mTvContent = itemView.findViewById(R.id.tv_content);
                mTvUnread = itemView.findViewById(R.id.tv_unread);
            }
        }
    }
}
