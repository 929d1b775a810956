/*
 * Shows a screen where the logged-in user picks up to three profile labels from the first fifteen
 * entries of a label list, then sends the picks to the server and hands them back to the caller.
 * onCreate reads the already chosen labels from the "lavels" intent extra, picks the female or
 * male list by the user's sex, and builds six rows that alternate three and two labels through
 * addLabelView1 and addLabelView2. Every label view toggles its text in the shared labelsChoose
 * list, with isChoosed finding its position and a dialog blocking a fourth pick. The save button
 * joins labelsChoose with commas, posts it with an MD5 signature, and on success returns the
 * string under the same extra key and finishes. jumpUpLabelActivity starts the screen with request
 * code 101.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.label;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.LogUtil;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.jakewharton.rxbinding2.view.RxView;
import com.luliang.shapeutils.DevShapeUtils;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.DialogUtil;
import com.fenmerex.fenmerex.util.AppHttpCall;
import com.fenmerex.fenmerex.util.LabelsUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 标签栏
 */
public class UpLabelActivity extends BaseActivity {

    /**
     * Logged-in user read in onCreate; its AppUser supplies the sex that picks the label set, plus
     * the id and token sent with the save request.
     */
    private UserLoginInfo userLoginInfo;
    /**
     * Views bound by initView; they stay null until it runs after setContentView.
     */
    private ImageView mIvLabelIco;
    private TextView mIvLabelHint;
    private LinearLayout mAutoLinefeedLayout;
    private ImageView mIvSava;

    /**
     * Only the list matching the user's sex is filled, so the other one stays empty for the life
     * of the screen.
     */
    private List<String> labelsMale = new ArrayList<>();//男的标签
    private List<String> labelsFemale = new ArrayList<>();//女的标签
    /**
     * Background colors are read by the same index as the label, so entry i colors label i; the
     * list needs at least fifteen entries, because the highest index used is 14.
     */
    private List<String> labelsC = new ArrayList<>();//标签背景色
    /**
     * Labels currently selected, in the order they were picked; the click handlers add and remove
     * here, the save handler serializes it, and each row reads it to decide which check marks to
     * show.
     */
    private List<String> labelsChoose = new ArrayList<>();//已经选中的标签

    /**
     * CheckResult is suppressed because the Disposable returned by subscribe is not kept anywhere
     * in this code.
     */
    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById only finds views in the
        // inflated content.
        setContentView(R.layout.activity_up_label);
        initTitleBar("标签栏");
        initView();

        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();

        // Preselected labels arrive as one comma-joined string, the same format this screen
        // returns; split drops trailing empty strings, so "a,b," yields two labels, while "a,,b"
        // keeps an empty middle entry.
        String lavels = getIntent().getStringExtra("lavels");
        if (!TextUtils.isEmpty(lavels)) {
            List<String> strings = Arrays.asList(lavels.split(","));
            if (strings != null && strings.size() > 0) {
                // Nothing limits the count here, so labelsChoose may start with more than three
                // entries; the save handler refuses to send in that case.
                labelsChoose.addAll(strings);
            }
        }

        // Colors are loaded before any row is built because every addLabelView call reads labelsC
        // by index. Sex "2" selects the female icon, hint and list; any other value, including
        // null, takes the male branch.
        labelsC.addAll(LabelsUtil.getInstance().getLabelsC());
        //区分男女
        if ("2".equals(userLoginInfo.getAppUser().getSex())) {
            //女
            mIvLabelIco.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.label_gaogenxie));
            mIvLabelHint.setText("女性标签");

            // Start indices 0, 3, 5, 8, 10, 13 step by 3 after a three-label row and by 2 after a
            // two-label row, so the six rows cover indices 0 through 14 without gaps or overlap; a
            // list shorter than fifteen makes get throw IndexOutOfBoundsException.
            labelsFemale.addAll(LabelsUtil.getInstance().getLabelsFemale());
            addLabelView1(labelsFemale, 0);
            addLabelView2(labelsFemale, 3);
            addLabelView1(labelsFemale, 5);
            addLabelView2(labelsFemale, 8);
            addLabelView1(labelsFemale, 10);
            addLabelView2(labelsFemale, 13);
        } else {
            //男
            mIvLabelIco.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.label_jirou));
            mIvLabelHint.setText("男性标签");

            // Same row layout as the female branch: 3+2+3+2+3+2 = 15 labels from indices 0 to 14,
            // shown in the order the rows are added to mAutoLinefeedLayout.
            labelsMale.addAll(LabelsUtil.getInstance().getLabelsMale());
            addLabelView1(labelsMale, 0);
            addLabelView2(labelsMale, 3);
            addLabelView1(labelsMale, 5);
            addLabelView2(labelsMale, 8);
            addLabelView1(labelsMale, 10);
            addLabelView2(labelsMale, 13);
        }

        //保存标签
        RxView.clicks(mIvSava)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The toggle handlers stop at three, so a count above three can only come
                        // from the preselected extra; the dialog states the limit and return skips
                        // the request, so the user must deselect first.
                        if (labelsChoose.size() > 3) {
                            DialogUtil.getInstance().showDialogType3(UpLabelActivity.this, true, new OnBindViewListener() {
                                        @Override
                                        public void bindView(BindViewHolder viewHolder) {
                                            // A two-button dialog is reused as a one-button
                                            // notice: the right button and its divider are hidden
                                            // and the left one becomes the confirm button.
                                            viewHolder.setText(R.id.tv_page_hint, Html.fromHtml("最多只能选择3个"));
                                            viewHolder.getView(R.id.tv_right).setVisibility(View.GONE);
                                            viewHolder.getView(R.id.view_vertical_bar).setVisibility(View.GONE);
                                            viewHolder.setText(R.id.tv_left, Html.fromHtml("确定"));
                                        }
                                    }, new OnViewClickListener() {
                                        @Override
                                        public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                            // Only the left button is handled, and it only
                                            // dismisses; the selection is left as it is.
                                            switch (view.getId()) {
                                                case R.id.tv_left:
                                                    tDialog.dismiss();
                                                    break;
                                            }
                                        }
                                    }
                            );
                            return;
                        }

                        // Joins with a trailing comma and then strips it: ["a","b"] builds "a,b,"
                        // and becomes "a,b"; an empty selection stays "" and is still sent.
                        String label = "";
                        for (String l : labelsChoose) {
                            label += l + ",";
                        }
                        String labelNew = label.length() == 0 ? "" : label.substring(0, label.length() - 1);
                        LogUtil.i("labelNew==========" + labelNew);

                        // Copy captured by the response callback, so the exact string sent is also
                        // the one returned to the caller.
                        final String s = labelNew;
                        // The third argument is the MD5 of the label string followed by the user
                        // id, e.g. labels "a,b" and id "7" hash "a,b7"; the hash and the label
                        // argument must be built from the same labelNew value.
                        MLhttp.getInstance().getApiService()
                                .setLabel(
                                        userLoginInfo.getAppUser().getId(),
                                        userLoginInfo.getAppUser().getToken(),
                                        MD5Util.md5(labelNew + userLoginInfo.getAppUser().getId()),
                                        labelNew)
                                .compose(applySchedulers())
                                .subscribe(new AppHttpCall<ReqInfo<String>>(UpLabelActivity.this, true, true) {
                                    @Override
                                    public void onNext(ReqInfo<String> stringReqInfo) {
                                        super.onNext(stringReqInfo);
                                        // Only a successful response refreshes user info, shows
                                        // the server message, returns the result and finishes;
                                        // otherwise the screen stays open with the selection
                                        // intact.
                                        if (stringReqInfo.isSuccessful()) {
                                            UserUtil.getInstance().sendRefreshUserInfoMsg();
                                            ToastUtil.showShortToastCenter(stringReqInfo.getMsg());

                                            // The result uses the same "lavels" key as the launch
                                            // extra, so the caller can pass it straight back on
                                            // the next launch.
                                            Intent intent = new Intent();
                                            intent.putExtra("lavels", s);
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * Holds the three label texts and their check-mark images of one item_label_1 row, looked up
     * once when the row is inflated.
     */
    static class ViewHolder1 {
        View view;
        TextView mTvLabelName1;
        ImageView mIvLabelChoose1;
        TextView mTvLabelName2;
        ImageView mIvLabelChoose2;
        TextView mTvLabelName3;
        ImageView mIvLabelChoose3;

        ViewHolder1(View view) {
            this.view = view;
            mTvLabelName1 = (TextView) view.findViewById(R.id.tv_label_name_1);
            mIvLabelChoose1 = (ImageView) view.findViewById(R.id.iv_label_choose_1);
            mTvLabelName2 = (TextView) view.findViewById(R.id.tv_label_name_2);
            mIvLabelChoose2 = (ImageView) view.findViewById(R.id.iv_label_choose_2);
            mTvLabelName3 = (TextView) view.findViewById(R.id.tv_label_name_3);
            mIvLabelChoose3 = (ImageView) view.findViewById(R.id.iv_label_choose_3);
        }
    }

    /**
     * Builds one three-label row from s[index], s[index+1] and s[index+2] with the colors at the
     * same indices, then appends it to mAutoLinefeedLayout. Each slot shows its check mark if
     * isChoosed finds its text and gets its own click handler that toggles it in labelsChoose; the
     * three slot blocks differ only in view pair and offset, so a change to one must be repeated
     * in the others.
     */
    @SuppressLint("CheckResult")
    public void addLabelView1(final List<String> s, int index) {
        // Inflated without a parent, so the root's layout_ attributes are ignored and addView at
        // the end gives the row the container's default layout params.
        View labelView = LayoutInflater.from(this).inflate(R.layout.item_label_1, null, false);
        final ViewHolder1 viewHolder1 = new ViewHolder1(labelView);
        final String s1 = s.get(index);
        viewHolder1.mTvLabelName1.setText(s1);
        // The starting check-mark state mirrors labelsChoose at build time; later changes happen
        // only through the click handler below.
        if (isChoosed(s1) != -1) {
            viewHolder1.mIvLabelChoose1.setVisibility(View.VISIBLE);
        } else {
            viewHolder1.mIvLabelChoose1.setVisibility(View.GONE);
        }

        DevShapeUtils.shape(0) //颜色形状
                .radius(10)//圆角大小
                .solid(labelsC.get(index))//设置颜色
                .into(viewHolder1.mTvLabelName1);

        // Clicks within 800 ms of the last accepted one are dropped, so a double tap cannot select
        // and deselect a label in one go.
        RxView.clicks(viewHolder1.mTvLabelName1)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The label is looked up by the text on screen, which equals s1; choosed
                        // is a primitive int, so the remove below uses List.remove(int) and
                        // deletes by position, not by value.
                        int choosed = isChoosed(viewHolder1.mTvLabelName1.getText().toString());
                        if (-1 != choosed) {
                            labelsChoose.remove(choosed);
                            viewHolder1.mIvLabelChoose1.setVisibility(View.GONE);
                        } else {
                            // With exactly three chosen, a fourth pick shows the limit dialog and
                            // changes nothing; deselecting is allowed at any count.
                            if (labelsChoose.size() == 3) {
                                DialogUtil.getInstance().showDialogType3(UpLabelActivity.this, true, new OnBindViewListener() {
                                            @Override
                                            public void bindView(BindViewHolder viewHolder) {
                                                viewHolder.setText(R.id.tv_page_hint, Html.fromHtml("最多只能选择3个"));
                                                viewHolder.getView(R.id.tv_right).setVisibility(View.GONE);
                                                viewHolder.getView(R.id.view_vertical_bar).setVisibility(View.GONE);
                                                viewHolder.setText(R.id.tv_left, Html.fromHtml("确定"));
                                            }
                                        }, new OnViewClickListener() {
                                            @Override
                                            public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                                switch (view.getId()) {
                                                    case R.id.tv_left:
                                                        tDialog.dismiss();
                                                        break;
                                                }
                                            }
                                        }
                                );
                            } else {
                                labelsChoose.add(viewHolder1.mTvLabelName1.getText().toString());
                                viewHolder1.mIvLabelChoose1.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });

        // Second slot, repeating the same steps at offset index+1.
        final String s2 = s.get(index + 1);
        viewHolder1.mTvLabelName2.setText(s2);
        if (isChoosed(s2) != -1) {
            viewHolder1.mIvLabelChoose2.setVisibility(View.VISIBLE);
        } else {
            viewHolder1.mIvLabelChoose2.setVisibility(View.GONE);
        }

        DevShapeUtils.shape(0) //颜色形状
                .radius(10)//圆角大小
                .solid(labelsC.get(index + 1))//设置颜色
                .into(viewHolder1.mTvLabelName2);

        RxView.clicks(viewHolder1.mTvLabelName2)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        int choosed = isChoosed(viewHolder1.mTvLabelName2.getText().toString());
                        if (-1 != choosed) {
                            labelsChoose.remove(choosed);
                            viewHolder1.mIvLabelChoose2.setVisibility(View.GONE);
                        } else {
                            if (labelsChoose.size() == 3) {
                                DialogUtil.getInstance().showDialogType3(UpLabelActivity.this, true, new OnBindViewListener() {
                                            @Override
                                            public void bindView(BindViewHolder viewHolder) {
                                                viewHolder.setText(R.id.tv_page_hint, Html.fromHtml("最多只能选择3个"));
                                                viewHolder.getView(R.id.tv_right).setVisibility(View.GONE);
                                                viewHolder.getView(R.id.view_vertical_bar).setVisibility(View.GONE);
                                                viewHolder.setText(R.id.tv_left, Html.fromHtml("确定"));
                                            }
                                        }, new OnViewClickListener() {
                                            @Override
                                            public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                                switch (view.getId()) {
                                                    case R.id.tv_left:
                                                        tDialog.dismiss();
                                                        break;
                                                }
                                            }
                                        }
                                );
                            } else {
                                labelsChoose.add(viewHolder1.mTvLabelName2.getText().toString());
                                viewHolder1.mIvLabelChoose2.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });

        // Third slot at offset index+2; it closes the row, so a list holding fewer than index+3
        // labels fails here.
        final String s3 = s.get(index + 2);
        viewHolder1.mTvLabelName3.setText(s3);
        if (isChoosed(s3) != -1) {
            viewHolder1.mIvLabelChoose3.setVisibility(View.VISIBLE);
        } else {
            viewHolder1.mIvLabelChoose3.setVisibility(View.GONE);
        }

        DevShapeUtils.shape(0) //颜色形状
                .radius(10)//圆角大小
                .solid(labelsC.get(index + 2))//设置颜色
                .into(viewHolder1.mTvLabelName3);

        RxView.clicks(viewHolder1.mTvLabelName3)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        int choosed = isChoosed(viewHolder1.mTvLabelName3.getText().toString());
                        if (-1 != choosed) {
                            labelsChoose.remove(choosed);
                            viewHolder1.mIvLabelChoose3.setVisibility(View.GONE);
                        } else {
                            if (labelsChoose.size() == 3) {
                                DialogUtil.getInstance().showDialogType3(UpLabelActivity.this, true, new OnBindViewListener() {
                                            @Override
                                            public void bindView(BindViewHolder viewHolder) {
                                                viewHolder.setText(R.id.tv_page_hint, Html.fromHtml("最多只能选择3个"));
                                                viewHolder.getView(R.id.tv_right).setVisibility(View.GONE);
                                                viewHolder.getView(R.id.view_vertical_bar).setVisibility(View.GONE);
                                                viewHolder.setText(R.id.tv_left, Html.fromHtml("确定"));
                                            }
                                        }, new OnViewClickListener() {
                                            @Override
                                            public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                                switch (view.getId()) {
                                                    case R.id.tv_left:
                                                        tDialog.dismiss();
                                                        break;
                                                }
                                            }
                                        }
                                );
                            } else {
                                labelsChoose.add(viewHolder1.mTvLabelName3.getText().toString());
                                viewHolder1.mIvLabelChoose3.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });

        // The row is appended only after all three slots are set up, so rows appear in the order
        // onCreate calls these methods.
        mAutoLinefeedLayout.addView(viewHolder1.view);
    }

    /**
     * Same as ViewHolder1 for the two-label item_label_2 row; the view ids are shared and only the
     * third pair is absent.
     */
    static class ViewHolder2 {
        View view;
        TextView mTvLabelName1;
        ImageView mIvLabelChoose1;
        TextView mTvLabelName2;
        ImageView mIvLabelChoose2;

        ViewHolder2(View view) {
            this.view = view;
            mTvLabelName1 = (TextView) view.findViewById(R.id.tv_label_name_1);
            mIvLabelChoose1 = (ImageView) view.findViewById(R.id.iv_label_choose_1);
            mTvLabelName2 = (TextView) view.findViewById(R.id.tv_label_name_2);
            mIvLabelChoose2 = (ImageView) view.findViewById(R.id.iv_label_choose_2);
        }
    }

    /**
     * Two-label version of addLabelView1, using s[index] and s[index+1] with the matching colors;
     * the click logic is the same and shares labelsChoose, so the three-label cap applies across
     * all rows together.
     */
    @SuppressLint("CheckResult")
    public void addLabelView2(final List<String> s, final int index) {
        View labelView = LayoutInflater.from(this).inflate(R.layout.item_label_2, null, false);
        final ViewHolder2 viewHolder1 = new ViewHolder2(labelView);
        String s1 = s.get(index);
        viewHolder1.mTvLabelName1.setText(s1);
        if (isChoosed(s1) != -1) {
            viewHolder1.mIvLabelChoose1.setVisibility(View.VISIBLE);
        } else {
            viewHolder1.mIvLabelChoose1.setVisibility(View.GONE);
        }

        DevShapeUtils.shape(0) //颜色形状
                .radius(10)//圆角大小
                .solid(labelsC.get(index))//设置颜色
                .into(viewHolder1.mTvLabelName1);

        RxView.clicks(viewHolder1.mTvLabelName1)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Deletes by position because choosed is an int; if the same text was
                        // preselected twice, only the first copy is removed.
                        int choosed = isChoosed(viewHolder1.mTvLabelName1.getText().toString());
                        if (-1 != choosed) {
                            labelsChoose.remove(choosed);
                            viewHolder1.mIvLabelChoose1.setVisibility(View.GONE);
                        } else {
                            if (labelsChoose.size() == 3) {
                                DialogUtil.getInstance().showDialogType3(UpLabelActivity.this, true, new OnBindViewListener() {
                                            @Override
                                            public void bindView(BindViewHolder viewHolder) {
                                                viewHolder.setText(R.id.tv_page_hint, Html.fromHtml("最多只能选择3个"));
                                                viewHolder.getView(R.id.tv_right).setVisibility(View.GONE);
                                                viewHolder.getView(R.id.view_vertical_bar).setVisibility(View.GONE);
                                                viewHolder.setText(R.id.tv_left, Html.fromHtml("确定"));
                                            }
                                        }, new OnViewClickListener() {
                                            @Override
                                            public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                                switch (view.getId()) {
                                                    case R.id.tv_left:
                                                        tDialog.dismiss();
                                                        break;
                                                }
                                            }
                                        }
                                );
                            } else {
                                labelsChoose.add(viewHolder1.mTvLabelName1.getText().toString());
                                viewHolder1.mIvLabelChoose1.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });

        // Second slot at index+1; it closes the row, so the list must hold at least index+2
        // labels.
        String s2 = s.get(index + 1);
        viewHolder1.mTvLabelName2.setText(s2);
        if (isChoosed(s2) != -1) {
            viewHolder1.mIvLabelChoose2.setVisibility(View.VISIBLE);
        } else {
            viewHolder1.mIvLabelChoose2.setVisibility(View.GONE);
        }

        DevShapeUtils.shape(0) //颜色形状
                .radius(10)//圆角大小
                .solid(labelsC.get(index + 1))//设置颜色
                .into(viewHolder1.mTvLabelName2);

        RxView.clicks(viewHolder1.mTvLabelName2)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        int choosed = isChoosed(viewHolder1.mTvLabelName2.getText().toString());
                        if (-1 != choosed) {
                            labelsChoose.remove(choosed);
                            viewHolder1.mIvLabelChoose2.setVisibility(View.GONE);
                        } else {
                            if (labelsChoose.size() == 3) {
                                DialogUtil.getInstance().showDialogType3(UpLabelActivity.this, true, new OnBindViewListener() {
                                            @Override
                                            public void bindView(BindViewHolder viewHolder) {
                                                viewHolder.setText(R.id.tv_page_hint, Html.fromHtml("最多只能选择3个"));
                                                viewHolder.getView(R.id.tv_right).setVisibility(View.GONE);
                                                viewHolder.getView(R.id.view_vertical_bar).setVisibility(View.GONE);
                                                viewHolder.setText(R.id.tv_left, Html.fromHtml("确定"));
                                            }
                                        }, new OnViewClickListener() {
                                            @Override
                                            public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                                switch (view.getId()) {
                                                    case R.id.tv_left:
                                                        tDialog.dismiss();
                                                        break;
                                                }
                                            }
                                        }
                                );
                            } else {
                                labelsChoose.add(viewHolder1.mTvLabelName2.getText().toString());
                                viewHolder1.mIvLabelChoose2.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });

        // Appended to the same container as the three-label rows, keeping the alternating order.
        mAutoLinefeedLayout.addView(viewHolder1.view);
    }

    //标签是否已经选中，-1:没有    其它：所在位置
    public int isChoosed(String s) {
        // Linear search with equals that returns the first matching position. Example: with
        // ["x","y"], isChoosed("y") returns 1 and isChoosed("z") returns -1.
        for (int i = 0; i < labelsChoose.size(); i++) {
            if (labelsChoose.get(i).equals(s)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @Param lavels 标签
     */
    public static void jumpUpLabelActivity(Activity activity, String lavels) {
        // Request code 101 is what the caller's onActivityResult must match; the result carries
        // the saved labels under "lavels" with RESULT_OK, and leaving without a successful save
        // sets no result here.
        Intent intent = new Intent(activity, UpLabelActivity.class);
        intent.putExtra("lavels", lavels);
        activity.startActivityForResult(intent, 101);
    }

    private void initView() {
        // Must run after setContentView; onCreate uses these fields before it builds any row.
        mIvLabelIco = (ImageView) findViewById(R.id.iv_label_ico);
        mIvLabelHint = (TextView) findViewById(R.id.iv_label_hint);
        mAutoLinefeedLayout = (LinearLayout) findViewById(R.id.autoLinefeedLayout);
        mIvSava = (ImageView) findViewById(R.id.iv_sava);
    }
}
