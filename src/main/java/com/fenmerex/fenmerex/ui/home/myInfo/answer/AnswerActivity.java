/*
 * Shows a 20-question questionnaire as four pages of five questions in a ViewPager and uploads the
 * user's answers. initData fetches the questions, keeps all of them in questionAnswered and builds
 * one AnswerFragment per group. Each fragment's callback moves to another page, or on the last
 * page submits, only when every question in its group is answered. save joins question ids and
 * answers into two comma-separated strings and posts them. Both the last page and the back-key
 * dialog lead there, and success finishes with RESULT_OK.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.answer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.model.MyUserInfo;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.Lists;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.view.layout.StateLayout;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.DialogUtil;
import com.fenmerex.fenmerex.util.AppHttpCall;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class AnswerActivity extends BaseActivity {

    private ViewPager mTabViewpagerView; //页卡内容
    /**
     * The four answer pages in order; cleared and refilled on each successful load, so a reload
     * does not stack pages.
     */
    List<Fragment> fragmentList;
    /**
     * Read once in onCreate; its id, token and the MD5 of the id go with both requests here.
     */
    private UserLoginInfo userLoginInfo;
    /**
     * All 20 questions with their current answers, in server order; save sends exactly this list.
     * Stays empty until a successful load, and then save just closes the activity.
     */
    private List<MyUserInfo.Questions> questionAnswered = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSuccessfulView(R.layout.activity_answer, "问答");
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        initView();

        // Retry from the state layout repeats the question fetch.
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                initData();
            }
        });
        initData();
    }

    /**
     * Matches by id and copies only the check value, stopping at the first match; an id not in the
     * list is ignored.
     */
    public void chooseQuestionAnswer(MyUserInfo.Questions questionsNow) {
        for (MyUserInfo.Questions questions : questionAnswered) {
            if (questionsNow.getId() == questions.getId()) {
                questions.setCheck(questionsNow.getCheck());
                break;
            }
        }
    }

    void initView() {

        mTabViewpagerView = findViewById(R.id.viewPagerSlide);
        fragmentList = new ArrayList<>();
    }

    void initData() {
        MLhttp.getInstance().getApiService().appQuestGetQuestion(userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken(), MD5Util.md5(userLoginInfo.getAppUser().getId()))
                .compose(applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<List<MyUserInfo.Questions>>>(this, stateLayout, null) {
                    @Override
                    public void onNext(ReqInfo<List<MyUserInfo.Questions>> listReqInfo) {
                        super.onNext(listReqInfo);
                        // Pages are built only when exactly 20 questions arrive; a failed response
                        // or any other count leaves the pager unchanged, and this code shows
                        // nothing.
                        if (listReqInfo.isSuccessful() && listReqInfo.getData().size() == 20) {
                            questionAnswered.clear();
                            // addAll stores the same question objects that the sublists below
                            // hold, so answers set on a page's questions are the ones save sends.
                            questionAnswered.addAll(listReqInfo.getData());
                            // The sublist bounds split the list into pages of indices 0–4, 5–9,
                            // 10–14 and 15–19.
                            final List<MyUserInfo.Questions> list1 = listReqInfo.getData().subList(0, 5);
                            final List<MyUserInfo.Questions> list2 = listReqInfo.getData().subList(5, 10);
                            final List<MyUserInfo.Questions> list3 = listReqInfo.getData().subList(10, 15);
                            final List<MyUserInfo.Questions> list4 = listReqInfo.getData().subList(15, 20);
                            AnswerFragment answerFragment1 = AnswerFragment.newInstance("1");
                            answerFragment1.setQuestionsList(list1);
                            answerFragment1.setConsumerClik(new Consumer<String>() {
                                @Override
                                public void accept(String s) throws Exception {
                                    // The string from the fragment is parsed as the page index to
                                    // show; the move is refused until all five questions in list1
                                    // are answered.
                                    if (isNetPage(list1))
                                        mTabViewpagerView.setCurrentItem(Integer.valueOf(s));
                                    else
                                        ToastUtil.showShortToastCenter("回答完此组问题才能回答下一组问题");
                                }
                            });
                            AnswerFragment answerFragment2 = AnswerFragment.newInstance("2");
                            answerFragment2.setQuestionsList(list2);
                            answerFragment2.setConsumerClik(new Consumer<String>() {
                                @Override
                                public void accept(String s) throws Exception {
                                    if (isNetPage(list2))
                                        mTabViewpagerView.setCurrentItem(Integer.valueOf(s));
                                    else
                                        ToastUtil.showShortToastCenter("回答完此组问题才能回答下一组问题");
                                }
                            });
                            AnswerFragment answerFragment3 = AnswerFragment.newInstance("3");
                            answerFragment3.setQuestionsList(list3);
                            answerFragment3.setConsumerClik(new Consumer<String>() {
                                @Override
                                public void accept(String s) throws Exception {
                                    if (isNetPage(list3))
                                        mTabViewpagerView.setCurrentItem(Integer.valueOf(s));
                                    else
                                        ToastUtil.showShortToastCenter("回答完此组问题才能回答下一组问题");
                                }
                            });
                            AnswerFragment answerFragment4 = AnswerFragment.newInstance("4");
                            answerFragment4.setQuestionsList(list4);
                            answerFragment4.setConsumerClik(new Consumer<String>() {
                                @Override
                                public void accept(String s) throws Exception {
                                    // The last page has nowhere to move on to, so once its five
                                    // questions are answered its callback submits the whole
                                    // questionnaire.
                                    if (isNetPage(list4))
                                        save();
                                    else
                                        ToastUtil.showShortToastCenter("回答完此组问题才能提交");
                                }
                            });
                            fragmentList.clear();
                            fragmentList.add(answerFragment1);
                            fragmentList.add(answerFragment2);
                            fragmentList.add(answerFragment3);
                            fragmentList.add(answerFragment4);
                            // getItem hands back the prepared instances, so the callbacks wired
                            // above stay attached to the pages shown.
                            mTabViewpagerView.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                                @Override
                                public Fragment getItem(int i) {
                                    return fragmentList.get(i);
                                }

                                @Override
                                public int getCount() {
                                    return fragmentList.size();
                                }
                            });
                            // A limit of 8 is above the four pages, so every page stays alive and
                            // keeps its state while swiping.
                            mTabViewpagerView.setOffscreenPageLimit(8);
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly: the left image saves, and save finishes the
        // activity; the right image only dismisses the dialog. ll_close is hidden in bindView, so
        // the user cannot tap it.
        DialogUtil.getInstance().showDialogType1(this, new OnBindViewListener() {
            @Override
            public void bindView(BindViewHolder bindViewHolder) {
                bindViewHolder.getView(R.id.ll_close).setVisibility(View.GONE);
                bindViewHolder.setText(R.id.tv_title, "页面提示");
                bindViewHolder.setText(R.id.tv_content, "如果您返回了，将不能查看TA人的回答。");
                bindViewHolder.setImageResource(R.id.iv_left, R.mipmap.return_to_save);
                bindViewHolder.setImageResource(R.id.iv_right, R.mipmap.continue_to);

            }
        }, new OnViewClickListener() {
            @Override
            public void onViewClick(BindViewHolder bindViewHolder, View view, TDialog tDialog) {
                switch (view.getId()) {
                    case R.id.iv_left:
                        tDialog.dismiss();
                        save();
                        break;
                    case R.id.iv_right:
                        tDialog.dismiss();
                        break;
                    case R.id.ll_close:
                        tDialog.dismiss();
                        break;
                }

            }
        });
    }

    /**
     * With nothing loaded it just finishes. Otherwise ids and check values are joined in parallel;
     * for example ids 3 and 7 with checks "1" and "2" give "3,7" and "1,2". Answers are not
     * checked here, so the back dialog can send a partly answered list.
     */
    private void save() {
        if (Lists.isEmpty(questionAnswered)) {
            finish();
            return;
        }
        StringBuffer question = new StringBuffer();
        StringBuffer answer = new StringBuffer();
        for (int i = 0; i < questionAnswered.size(); i++) {
            question.append(questionAnswered.get(i).getId());
            answer.append(questionAnswered.get(i).getCheck());
            // Commas go between entries only, never after the last.
            if (i != questionAnswered.size() - 1) {
                question.append(",");
                answer.append(",");
            }
        }

        MLhttp.getInstance().getApiService().appQuestUpdate(userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken(), MD5Util.md5(userLoginInfo.getAppUser().getId()), question.toString(), answer.toString())
                .compose(applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<String>>(this, true, true) {
                    @Override
                    public void onNext(ReqInfo<String> stringReqInfo) {
                        super.onNext(stringReqInfo);

                        // On failure the activity stays open; on success the user info refresh is
                        // triggered before the screen closes.
                        if (stringReqInfo.isSuccessful()) {
                            UserUtil.getInstance().sendRefreshUserInfoMsg();
                            ToastUtil.showShortToastCenter("保存成功");
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * True only when every question has a check value that is neither empty, null nor "0"; an
     * empty list gives true.
     */
    private boolean isNetPage(List<MyUserInfo.Questions> list) {
        for (MyUserInfo.Questions question : list) {
            if ("0".equals(question.getCheck()) || TextUtils.isEmpty(question.getCheck())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Request code 2009 lets the caller recognise this screen, and it gets RESULT_OK after a
     * successful save.
     */
    public static void jump(Activity mAC) {
        Intent intent = new Intent(mAC, AnswerActivity.class);
        mAC.startActivityForResult(intent, 2009);
    }
}
