/*
 * Shows another user's list of questions with their answers. onCreate reads the target's id and
 * name from the launching Intent, sets up the screen with the target's name in its title, prepares
 * a vertical RecyclerView and then sends the request. When a reply succeeds, initData builds an
 * adapter that shows each item's getQuestion and getCheckDaAn text in one row, and attaches it to
 * the list. A reload from the state layout sends the same request again. Other screens open this
 * one through jump, which writes the extras that onCreate reads.
 */
package com.fenmerex.fenmerex.ui.home.accessToOtherPeople;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.base.BaseAdapter;
import com.tordefen.lib_common.base.BaseApplication;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.model.MyUserInfo;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.view.layout.StateLayout;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.util.AppHttpCall;

import java.util.List;

public class AnswerOtherActivity extends BaseActivity {

    /**
     * Filled from the Intent extras in onCreate. targetId chooses whose questions are requested,
     * and targetName forms the screen title.
     */
    private String targetId, targetName, targetSex;
    private RecyclerView mRecyclerView;
    /**
     * The current login, fetched once in onCreate. Its user id and token go into every request
     * that initData sends.
     */
    UserLoginInfo userLoginInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        targetId = getIntent().getStringExtra("targetId");
        targetName = getIntent().getStringExtra("targetName");
        targetSex = getIntent().getStringExtra("targetSex");
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        // The layout passed here holds the R.id.recyclerView that initView looks up, so it is set
        // first. The title is the target's name followed by a fixed suffix.
        initSuccessfulView(R.layout.activity_answer_other, targetName + "的问答");
        initView();
        // initView runs before initData because the reply handler sets its adapter on
        // mRecyclerView.
        initData();
        // A reload repeats the whole request, and each successful reply replaces the list's
        // adapter with a new one.
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                initData();
            }
        });
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    void initData() {
        // The third argument is an MD5 of the user id followed directly by the target id. For
        // example, user "12" and target "34" hash the string "1234". The plain ids and the token
        // are sent alongside it.
        MLhttp.getInstance().getApiService().appQuestGetOther(userLoginInfo.getAppUser().getId(),
                userLoginInfo.getAppUser().getToken(),
                MD5Util.md5(userLoginInfo.getAppUser().getId() + targetId),
                targetId
        )
                .compose(applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<List<MyUserInfo.Questions>>>(this, stateLayout, null) {
                    @Override
                    public void onNext(ReqInfo<List<MyUserInfo.Questions>> listReqInfo) {
                        // The base handler's onNext runs first for every reply. The list is only
                        // rebuilt when the reply reports success, so a failed reply leaves any
                        // earlier adapter in place.
                        super.onNext(listReqInfo);
                        if (listReqInfo.isSuccessful()) {
                            BaseAdapter<MyUserInfo.Questions> adapter = new BaseAdapter<MyUserInfo.Questions>(R.layout.item_other_answer) {

                                @NonNull
                                @Override
                                public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                                    // Every row inflates the layout id given to the adapter's
                                    // constructor, using the application context.
                                    return new ItemAnswerViewHolder(LayoutInflater.from(BaseApplication.getAppContext()).inflate(getLayoutId(), parent, false));
                                }

                                @Override
                                @SuppressLint("CheckResult")
                                public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                                    ItemAnswerViewHolder itemViewHolder = ((ItemAnswerViewHolder) holder);
                                    // Rows match the reply's list one to one, so the position is
                                    // also the list index.
                                    MyUserInfo.Questions questions = getListInfo().get(position);
                                    itemViewHolder.mTvHuidaHint.setText(questions.getQuestion());
                                    itemViewHolder.mTvHuida.setText(questions.getCheckDaAn());
                                }
                            };
                            adapter.setListInfo(listReqInfo.getData());
                            mRecyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }

                    }


                });
    }


    /**
     * Writes only the id and name extras. onCreate builds the title from the name.
     */
    public static void jump(Activity activity, String targetId, String targetName) {
        Intent intent = new Intent(activity, AnswerOtherActivity.class);
        intent.putExtra("targetId", targetId);
        intent.putExtra("targetName", targetName);
        activity.startActivity(intent);
    }


    /**
     * Holds the two text views of an item_other_answer row. They are found once when the holder is
     * created, so binding only sets their text.
     */
    static class ItemAnswerViewHolder extends RecyclerView.ViewHolder {
        TextView mTvHuidaHint;
        TextView mTvHuida;

        ItemAnswerViewHolder(View view) {
            super(view);
            mTvHuidaHint = (TextView) view.findViewById(R.id.tv_huida_hint);
            mTvHuida = (TextView) view.findViewById(R.id.tv_huida);
        }
    }
}
