/*
 * A feedback form screen that collects up to 300 characters of text and a grid of photos, then
 * posts them with the signed-in user's details to the feedback API. onCreate builds the views
 * first, then wires input handling, the photo adapter and the submit button. Picking a photo goes
 * through a dialog, the result arrives in onActivityResult, and the files are uploaded before they
 * enter the adapter's list. The fields path and mPosition hold the capture path and the slot index
 * that onActivityResult uses. The submit pipeline reads the adapter's list and the text only at
 * click time, so photos added after setup are included.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.appSet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.base.BasePhotoAdapter;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.model.AddFeedback;
import com.tordefen.lib_common.model.DialogType4Info;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UploadFileInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.EmojiInputFilter;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.util.qiniu.QinNiuYunUtil;
import com.tordefen.lib_common.util.verify.VerifyChar;
import com.tordefen.lib_common.view.recycler.itemDecoration.GridSpacingItemDecoration;
import com.jakewharton.rxbinding2.view.RxView;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.DialogUtil;
import com.fenmerex.fenmerex.ui.dialog.uploadPci.UploadPciUitl;
import com.fenmerex.fenmerex.ui.image.ImagesDetailsActivity;
import com.fenmerex.fenmerex.util.AppHttpCall;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Also a touch listener so the multi-line text box can scroll inside a scrolling parent without
 * the parent taking over the gesture.
 */
public class SuggestionsFeedbackActivity extends BaseActivity implements View.OnTouchListener {

    private EditText mEtContent;
    private RecyclerView mRecyclerView;
    /**
     * Its list can hold entries with an empty key; the code treats only entries with a key as real
     * uploaded photos.
     */
    private BasePhotoAdapter<String> photoAdapter;
    /**
     * Read once in onCreate; the submit step takes the id, nick, phone and token from it on every
     * click.
     */
    private UserLoginInfo userLoginInfo;
    private TextView mTvEtnum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before initView, because the views looked up there belong to this layout.
        initSuccessfulView(R.layout.activity_suggestions_feedback, "建议和反馈");


        // Set before setClicks so the submit pipeline has a user when a click arrives.
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        initView();
        setClicks();
        stateLayout.showSuccessView();
    }

    private void initView() {
        mTvEtnum = (TextView) findViewById(R.id.tv_etnum);
        mEtContent = (EditText) findViewById(R.id.et_content);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // The length filter truncates input at 300 characters, so the counter in afterTextChanged
        // never goes above 300.
        mEtContent.setFilters(new InputFilter[]{new EmojiInputFilter(), new InputFilter.LengthFilter(300)});
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // Three columns, matching the span count of the grid layout manager above.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 10, false));

        mEtContent.setOnTouchListener(this);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the text box registers this listener, so the id check simply guards against reuse.
        if (v.getId() == R.id.et_content) {
            if (canVerticalScroll((mEtContent))) {
                // While the text can scroll, the parent is told not to intercept, so drags scroll
                // the text instead of the page; ACTION_UP gives interception back to the parent.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        // Returning false leaves the event to the EditText's own handling, so cursor placement and
        // scrolling still work.
        return false;
    }

    /**
     * EditText竖直方向是否可以滚动
     *
     * @param editText 需要判断的EditText
     * @return true：可以滚动   false：不可以滚动
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        // A difference of zero means the content exactly fits and there is nothing to scroll.
        if (scrollDifference == 0) {
            return false;
        }

        // Example: content 500 px high, visible 300 px, difference 200; at scrollY 0 the test 0 <
        // 199 holds, so it returns true. With content 100 px high the difference is -200, and at
        // scrollY 0 both tests fail, so it returns false.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    @SuppressLint("CheckResult")
    private void setClicks() {
        mEtContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Enter key hides the soft keyboard instead of inserting a line break.
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null && imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);//选填内容软件键盘消失
                    }
                }
                // Returning true consumes Enter; other keys fall through to default handling.
                return event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Because of the length filter, this fires only when the text is exactly at the
                // 300 limit.
                if (s.length() >= 300) {
                    ToastUtil.showShortToastCenter("最多输入300个字");
                }
                // Shows the live count, e.g. "42/300字" after 42 characters.
                mTvEtnum.setText(mEtContent.getText().toString().length() + "/300字");
            }
        });

        photoAdapter = new BasePhotoAdapter<String>(this, 6, R.mipmap.upload_the_box, R.mipmap.placeholder_figure) {

            @Override
            public void onLoadImage(UploadFileInfo<String> uploadFileInfo, ImageView iv, int position) {

                // The dp_10 dimension is passed as a whole pixel count, rounded from the float
                // that getDimension returns.
                LoadImage.getInstance().load(SuggestionsFeedbackActivity.this, iv, uploadFileInfo.getUrl(), Math.round(getResources().getDimension(R.dimen.dp_10)),
                        R.mipmap.placeholder_figure, R.mipmap.placeholder_figure);
            }

            @SuppressLint("CheckResult")
            @Override
            public void onLongImage(final UploadFileInfo<String> t, ItemViewHolder holder, final int position) {
                mPosition = position;
                // A long press on an existing photo passes 1 to the dialog.
                DialogUtil.getInstance().showDialogType4(SuggestionsFeedbackActivity.this, t, 1)
                        .subscribe(new Consumer<DialogType4Info>() {
                            @Override
                            public void accept(DialogType4Info dialogType4Info) throws Exception {
                                // Action "1" removes the photo at this slot; action "2" keeps the
                                // capture path the dialog returns, which onActivityResult reads
                                // for request 1001.
                                if ("1".equals(dialogType4Info.getAction())) {
                                    photoAdapter.getListInfo().remove(position);
                                    photoAdapter.notifyMyDataChanged();
                                } else if ("2".equals(dialogType4Info.getAction())) {
                                    path = dialogType4Info.getPath();
                                }
                            }
                        });
            }

            @SuppressLint("CheckResult")
            @Override
            public void onUploadImage(final UploadFileInfo t, ItemViewHolder holder, final int position) {
                mPosition = position;
                // The upload cell passes 6 - itemCount + 1 instead of 1, e.g. 4 when the adapter
                // shows 3 items.
                DialogUtil.getInstance().showDialogType4(SuggestionsFeedbackActivity.this, t, 6 - photoAdapter.getItemCount() + 1)
                        .subscribe(new Consumer<DialogType4Info>() {
                            @Override
                            public void accept(DialogType4Info dialogType4Info) throws Exception {
                                if ("1".equals(dialogType4Info.getAction())) {
                                    photoAdapter.getListInfo().remove(position);
                                    photoAdapter.notifyMyDataChanged();
                                } else if ("2".equals(dialogType4Info.getAction())) {
                                    path = dialogType4Info.getPath();
                                }
                            }
                        });
            }

            @SuppressLint("CheckResult")
            @Override
            public void onLookImage(UploadFileInfo t, ItemViewHolder holder, int position) {
                List<String> imgs = new ArrayList<>();
                for (UploadFileInfo<String> uploadFileInfo : getListInfo()) {
                    // Entries with an empty key are skipped, so only uploaded photos reach the
                    // viewer, and the tapped position is passed as the start index.
                    if (!TextUtils.isEmpty(uploadFileInfo.getKey())) {
                        imgs.add(uploadFileInfo.getUrl());
                    }
                }
                ImagesDetailsActivity.jump(SuggestionsFeedbackActivity.this, imgs, position);
            }
        };
        mRecyclerView.setAdapter(photoAdapter);
        // Draws the initial grid before any photo exists.
        photoAdapter.notifyMyDataChanged();

        getmBtRight().setText("提交");
        //提交
        RxView.clicks(getmBtRight())
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .map(new Function<Object, AddFeedback>() {
                    @Override
                    public AddFeedback apply(Object o) throws Exception {
                        // Runs on each accepted click, so it captures the text and photos as they
                        // are at that moment.
                        AddFeedback complaintAddComplaint = new AddFeedback();
                        complaintAddComplaint.setInitiatorId(userLoginInfo.getAppUser().getId());
                        complaintAddComplaint.setInitiatorName(userLoginInfo.getAppUser().getNick());
                        complaintAddComplaint.setPhone(userLoginInfo.getAppUser().getPhoneNum());
                        complaintAddComplaint.setContent(mEtContent.getText().toString());
                        List<UploadFileInfo<String>> uploadFileInfos = photoAdapter.getListInfo();
                        // The ifs add up. With size n (n from 2 to 5), image1 to image(n-1) are
                        // set from items 0 to n-2. Example: size 3 sets image1 and image2 from
                        // items 0 and 1. A size of 0 or 1 sets no image.
                        if (uploadFileInfos.size() > 1) {
                            complaintAddComplaint.setImage1(uploadFileInfos.get(0).getUrl());
                        }
                        if (uploadFileInfos.size() > 2) {
                            complaintAddComplaint.setImage1(uploadFileInfos.get(0).getUrl());
                            complaintAddComplaint.setImage2(uploadFileInfos.get(1).getUrl());
                        }
                        if (uploadFileInfos.size() > 3) {
                            complaintAddComplaint.setImage1(uploadFileInfos.get(0).getUrl());
                            complaintAddComplaint.setImage2(uploadFileInfos.get(1).getUrl());
                            complaintAddComplaint.setImage3(uploadFileInfos.get(2).getUrl());
                        }
                        if (uploadFileInfos.size() > 4) {
                            complaintAddComplaint.setImage1(uploadFileInfos.get(0).getUrl());
                            complaintAddComplaint.setImage2(uploadFileInfos.get(1).getUrl());
                            complaintAddComplaint.setImage3(uploadFileInfos.get(2).getUrl());
                            complaintAddComplaint.setImage4(uploadFileInfos.get(3).getUrl());
                        }
                        if (uploadFileInfos.size() > 5) {
                            complaintAddComplaint.setImage1(uploadFileInfos.get(0).getUrl());
                            complaintAddComplaint.setImage2(uploadFileInfos.get(1).getUrl());
                            complaintAddComplaint.setImage3(uploadFileInfos.get(2).getUrl());
                            complaintAddComplaint.setImage4(uploadFileInfos.get(3).getUrl());
                            complaintAddComplaint.setImage5(uploadFileInfos.get(4).getUrl());
                            // At size 6, item 5 counts as image6 only if it has a key, so an entry
                            // with an empty key there is not sent.
                            if (!TextUtils.isEmpty(uploadFileInfos.get(5).getKey())) {
                                complaintAddComplaint.setImage6(uploadFileInfos.get(5).getUrl());
                            }
                        }
                        complaintAddComplaint.setToken(userLoginInfo.getAppUser().getToken());
                        // The sign is the MD5 of the initiator id and is set after the id above.
                        complaintAddComplaint.setSign(MD5Util.md5(complaintAddComplaint.getInitiatorId()));
                        return complaintAddComplaint;
                    }
                })
                .filter(new Predicate<AddFeedback>() {
                    @Override
                    public boolean test(AddFeedback complaintAddComplaint) throws Exception {
                        // Content with no text fails this check, so the click is dropped and no
                        // request is made.
                        return new VerifyChar()
                                .with(complaintAddComplaint.getContent())
                                .required("请输入投诉内容")
                                .isValid();
                    }
                })
                .subscribe(new Consumer<AddFeedback>() {
                    @Override
                    public void accept(AddFeedback complaintAddComplaint) throws Exception {
                        // A network call starts for each click that passes the throttle and the
                        // content check; the 800 ms throttleFirst ignores repeat taps in that
                        // window, so a double tap sends once.
                        MLhttp.getInstance().getApiService().addFeedback(complaintAddComplaint)
                                .compose(applySchedulers())
                                .subscribe(new AppHttpCall<ReqInfo<String>>(SuggestionsFeedbackActivity.this, true, true) {
                                    @Override
                                    public void onNext(ReqInfo<String> reqInfo) {
                                        super.onNext(reqInfo);
                                        // Only a successful reply shows the server's message and
                                        // closes the screen; on failure the form stays open with
                                        // its input.
                                        if (reqInfo.isSuccessful()) {
                                            ToastUtil.showShortToastCenter(reqInfo.getMsg());
                                            SuggestionsFeedbackActivity.this.finish();
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * Capture path set when the dialog returns action "2"; read only for request 1001.
     */
    private String path;
    /**
     * Slot index of the last tapped cell; decides whether an upload replaces that photo or is
     * appended.
     */
    private int mPosition;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001: photo taken into path, 1002: images picked from the album
        if (Activity.RESULT_OK == resultCode && (requestCode == 1001
                || requestCode == 1002)) {
            //获取选择器返回的数据
            final ArrayList<String> filesPath = new ArrayList<>();
            switch (requestCode) {
                case 1001:
                    filesPath.add(path);
                    break;
                case 1002:
                    // The picker's paths come under "select_result"; a missing extra leaves the
                    // list empty.
                    List<String> paths = data.getStringArrayListExtra("select_result");
                    if (paths != null) {
                        filesPath.addAll(paths);
                    }
                    break;
                default:
                    break;
            }

            // Upload runs for both request codes, and the callback merges its results into the
            // adapter.
            UploadPciUitl.uploadImages(SuggestionsFeedbackActivity.this, QinNiuYunUtil.ALBUM, filesPath, new Consumer<List<UploadFileInfo<String>>>() {
                @Override
                public void accept(List<UploadFileInfo<String>> uploadFileInfos) throws Exception {
                    // An in-range slot whose entry has a key is an existing photo, so it takes the
                    // first uploaded result in place and only that cell is redrawn. Example: after
                    // replacing the photo at slot 1, item 1 gets the new data, key and url.
                    if (mPosition < photoAdapter.getListInfo().size()) {
                        UploadFileInfo<String> uploadFileInfo = photoAdapter.getListInfo().get(mPosition);
                        if (!TextUtils.isEmpty(uploadFileInfo.getKey())) {
                            uploadFileInfo.setData(uploadFileInfos.get(0).getData());
                            uploadFileInfo.setKey(uploadFileInfos.get(0).getKey());
                            uploadFileInfo.setUrl(uploadFileInfos.get(0).getUrl());
                            photoAdapter.notifyItemChanged(mPosition);
                            return;
                        }
                    }
                    // Otherwise, e.g. when the upload cell with its empty key was tapped, all
                    // uploaded results are appended and the whole grid is refreshed.
                    photoAdapter.getListInfo().addAll(uploadFileInfos);
                    photoAdapter.notifyMyDataChanged();
                }
            });
        }
    }

    /**
     * Starts the screen with no extras; everything it needs comes from UserUtil and user input.
     */
    public static void jump(Context context) {
        Intent intent = new Intent(context, SuggestionsFeedbackActivity.class);
        context.startActivity(intent);
    }
}
