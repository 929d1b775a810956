/*
 * Shows one page of a four-page multiple-choice questionnaire as a list of questions, each with up
 * to four checkbox options A to D that behave as a single choice. It must be created through
 * newInstance with a page number, and setQuestionsList must be called before its view is built,
 * because the adapter reads that list directly. Picking or clearing an option writes the letter
 * into the shared Questions object and reports it to the host, which must be an AnswerActivity. A
 * throttled tap on the bottom image sends the page number to the consumer given to
 * setConsumerClik.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.answer;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseAdapter;
import com.tordefen.lib_common.base.BaseApplication;
import com.tordefen.lib_common.base.BaseFragment;
import com.tordefen.lib_common.model.MyUserInfo;
import com.jakewharton.rxbinding2.view.RxView;
import com.fenmerex.fenmerex.R;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class AnswerFragment extends BaseFragment {

    private TextView mTvHintPage;
    private RecyclerView mRecyclerView;
    private ImageView mIvTheNexSetOf;
    View mView;
    /**
     * Same list the caller passes in; the adapter edits the choice on its elements in place, so
     * the caller sees each answer without copying.
     */
    List<MyUserInfo.Questions> questionsList;
    BaseAdapter<MyUserInfo.Questions> adapter;
    /**
     * Page label "1" to "4" read from the arguments; it picks the question number offset and the
     * image shown on the last page.
     */
    String pageNum;
    /**
     * Receives the page number when the bottom image is tapped; if null, taps do nothing.
     */
    private Consumer<String> consumerClik;

    /**
     * Stores the page number in the arguments so it survives re-creation; onCreateView reads it
     * back and would fail on null arguments if the fragment were built otherwise.
     */
    public static AnswerFragment newInstance(String pageNum) {

        Bundle args = new Bundle();
        args.putString("pageNum", pageNum);
        AnswerFragment fragment = new AnswerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public AnswerFragment() {
    }

    public void setQuestionsList(List<MyUserInfo.Questions> questionsList) {
        this.questionsList = questionsList;
    }

    public void setConsumerClik(Consumer<String> consumerClik) {
        this.consumerClik = consumerClik;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root layout's own layout parameters are not
        // applied.
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_answer, null);
        pageNum = getArguments().getString("pageNum");
        // Runs after inflation so the lookups in initView find the views that onViewCreated then
        // uses.
        initView();
        return mView;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvHintPage.setText("回答问题共4组，第" + pageNum + "组");
        mRecyclerView.setNestedScrollingEnabled(false);


        // Only the last page swaps the image on the bottom button.
        if ("4".equals(pageNum)) {
            mIvTheNexSetOf.setImageResource(R.mipmap.tijiao);
        }

        // throttleFirst lets only the first click in each 800 ms window through, so a fast double
        // tap reports the page once.
        RxView.clicks(mIvTheNexSetOf)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (consumerClik != null) {
                            // The page number is sent through the transformer from applySchedulers
                            // before it reaches consumerClik.
                            Observable.just(pageNum).compose(applySchedulers())
                                    .subscribe(consumerClik);
                        }
                    }
                });

        adapter = new BaseAdapter<MyUserInfo.Questions>(R.layout.item_fragment_answer) {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new ItemAnswerViewHolder(LayoutInflater.from(BaseApplication.getAppContext()).inflate(getLayoutId(), parent, false));
            }

            @Override
            public int getItemCount() {
                // Reads the fragment's list directly, so a null list here fails as soon as the
                // list is laid out.
                return questionsList.size();
            }

            @SuppressLint({"SetTextI18n", "CheckResult"})
            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ItemAnswerViewHolder itemViewHolder = (ItemAnswerViewHolder) holder;
                MyUserInfo.Questions questions = questionsList.get(position);
                // Hides the divider under the last row only; visibility is set both ways because
                // rows are recycled.
                if (position == getListInfo().size() - 1) {
                    itemViewHolder.mItemViewLine.setVisibility(View.GONE);
                } else {
                    itemViewHolder.mItemViewLine.setVisibility(View.VISIBLE);
                }
                // Numbers run on across pages, five apart: page 3, position 2 gives 2 + 11 =
                // "13.". Any other page value leaves the label untouched.
                if ("1".equals(pageNum)) {
                    itemViewHolder.mTvWenti.setText((position + 1) + "." + questions.getQuestion());
                } else if ("2".equals(pageNum)) {
                    itemViewHolder.mTvWenti.setText((position + 6) + "." + questions.getQuestion());
                } else if ("3".equals(pageNum)) {
                    itemViewHolder.mTvWenti.setText((position + 11) + "." + questions.getQuestion());
                } else if ("4".equals(pageNum)) {
                    itemViewHolder.mTvWenti.setText((position + 16) + "." + questions.getQuestion());
                }


                // Listeners are removed before the boxes are set to the stored choice; otherwise
                // the listeners from a previous binding, tied to another question, would fire and
                // overwrite that question's answer and report it again.
                itemViewHolder.mCbA.setOnCheckedChangeListener(null);
                itemViewHolder.mCbB.setOnCheckedChangeListener(null);
                itemViewHolder.mCbC.setOnCheckedChangeListener(null);
                itemViewHolder.mCbD.setOnCheckedChangeListener(null);
                // Only "A" to "D" check a box; "0", null or anything else clears all four.
                if ("A".equals(questions.getCheck())) {
                    itemViewHolder.mCbA.setChecked(true);
                    itemViewHolder.mCbB.setChecked(false);
                    itemViewHolder.mCbC.setChecked(false);
                    itemViewHolder.mCbD.setChecked(false);
                } else if ("B".equals(questions.getCheck())) {
                    itemViewHolder.mCbA.setChecked(false);
                    itemViewHolder.mCbB.setChecked(true);
                    itemViewHolder.mCbC.setChecked(false);
                    itemViewHolder.mCbD.setChecked(false);
                } else if ("C".equals(questions.getCheck())) {
                    itemViewHolder.mCbA.setChecked(false);
                    itemViewHolder.mCbB.setChecked(false);
                    itemViewHolder.mCbC.setChecked(true);
                    itemViewHolder.mCbD.setChecked(false);
                } else if ("D".equals(questions.getCheck())) {
                    itemViewHolder.mCbA.setChecked(false);
                    itemViewHolder.mCbB.setChecked(false);
                    itemViewHolder.mCbC.setChecked(false);
                    itemViewHolder.mCbD.setChecked(true);
                } else {
                    itemViewHolder.mCbA.setChecked(false);
                    itemViewHolder.mCbB.setChecked(false);
                    itemViewHolder.mCbC.setChecked(false);
                    itemViewHolder.mCbD.setChecked(false);
                }

                // An empty or null option hides its box, so a two-option question shows only A and
                // B; the branches restore visibility and text on recycled rows.
                if (TextUtils.isEmpty(questions.getAnswerA())) {
                    itemViewHolder.mCbA.setVisibility(View.GONE);
                } else {
                    itemViewHolder.mCbA.setVisibility(View.VISIBLE);
                    itemViewHolder.mCbA.setText(questions.getAnswerA());
                }
                if (TextUtils.isEmpty(questions.getAnswerB())) {
                    itemViewHolder.mCbB.setVisibility(View.GONE);
                } else {
                    itemViewHolder.mCbB.setVisibility(View.VISIBLE);
                    itemViewHolder.mCbB.setText(questions.getAnswerB());
                }
                if (TextUtils.isEmpty(questions.getAnswerC())) {
                    itemViewHolder.mCbC.setVisibility(View.GONE);
                } else {
                    itemViewHolder.mCbC.setVisibility(View.VISIBLE);
                    itemViewHolder.mCbC.setText(questions.getAnswerC());
                }
                if (TextUtils.isEmpty(questions.getAnswerD())) {
                    itemViewHolder.mCbD.setVisibility(View.GONE);
                } else {
                    itemViewHolder.mCbD.setVisibility(View.VISIBLE);
                    itemViewHolder.mCbD.setText(questions.getAnswerD());
                }

                // Clearing the other boxes can fire their listeners, which write "0" and may
                // uncheck this box; since those run first, this listener then writes its own
                // letter and restores its own checked state last, so the final choice wins.
                itemViewHolder.mCbA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        itemViewHolder.mCbB.setChecked(false);
                        itemViewHolder.mCbC.setChecked(false);
                        itemViewHolder.mCbD.setChecked(false);

                        if(b){
                            questions.setCheck("A");
                        }else{
                            // Unchecking the current option stores "0", which binding treats as no
                            // choice.
                            questions.setCheck("0");
                        }
                        itemViewHolder.mCbA.setChecked(b);
                        ((AnswerActivity) getActivity()).chooseQuestionAnswer(questions);
                    }
                });

                // Same single-choice logic as A, storing "B".
                itemViewHolder.mCbB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        itemViewHolder.mCbA.setChecked(false);
                        itemViewHolder.mCbC.setChecked(false);
                        itemViewHolder.mCbD.setChecked(false);
                        if(b){
                            questions.setCheck("B");
                        }else{
                            questions.setCheck("0");
                        }
                        itemViewHolder.mCbB.setChecked(b);
                        ((AnswerActivity) getActivity()).chooseQuestionAnswer(questions);
                    }
                });
                // Same single-choice logic as A, storing "C".
                itemViewHolder.mCbC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        itemViewHolder.mCbA.setChecked(false);
                        itemViewHolder.mCbB.setChecked(false);
                        itemViewHolder.mCbD.setChecked(false);
                        if(b){
                            questions.setCheck("C");
                        }else{
                            questions.setCheck("0");
                        }
                        itemViewHolder.mCbC.setChecked(b);
                        ((AnswerActivity) getActivity()).chooseQuestionAnswer(questions);
                    }
                });
                // Same single-choice logic as A, storing "D".
                itemViewHolder.mCbD.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        itemViewHolder.mCbA.setChecked(false);
                        itemViewHolder.mCbB.setChecked(false);
                        itemViewHolder.mCbC.setChecked(false);
                        if(b){
                            questions.setCheck("D");
                        }else{
                            questions.setCheck("0");
                        }
                        itemViewHolder.mCbD.setChecked(b);
                        ((AnswerActivity) getActivity()).chooseQuestionAnswer(questions);
                    }
                });

            }
        };
        // Hands the same list to the adapter, which is the list getListInfo returns for the
        // last-row divider check.
        adapter.setListInfo(questionsList);
        mRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @SuppressLint("CheckResult")
    private void initView() {
        mRecyclerView = mView.findViewById(R.id.recyclerView);
        // A vertical linear layout; nested scrolling is turned off in onViewCreated.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mTvHintPage = mView.findViewById(R.id.tv_hint_page);
        mIvTheNexSetOf = mView.findViewById(R.id.iv_the_nex_set_of);
    }

    /**
     * Holds one row's question text, its four option boxes and the divider below it, looked up
     * once per created row.
     */
    static class ItemAnswerViewHolder extends RecyclerView.ViewHolder {

        TextView mTvWenti;
        CheckBox mCbA;
        CheckBox mCbB;
        CheckBox mCbC;
        CheckBox mCbD;
        View mItemViewLine;

        ItemAnswerViewHolder(View view) {
            super(view);
            mTvWenti = view.findViewById(R.id.tv_wenti);
            mCbA = view.findViewById(R.id.cb_a);
            mCbB = view.findViewById(R.id.cb_b);
            mCbC = view.findViewById(R.id.cb_c);
            mCbD = view.findViewById(R.id.cb_d);
            mItemViewLine = view.findViewById(R.id.item_view_line);
        }
    }

}
