/*
 * Runs the rating dialog shown after a date: it gets review tags for a star level, lets the user
 * choose one, and sends either that tag or a default review. onCreate reads the target, date and
 * type from the Intent extras and asks for the level-5 tags. It then builds the dialog with those
 * tags. Each change of star rating asks for the tags again through the same Observable wrapper and
 * refills the tag boxes. The id of the chosen tag is kept as the tag of the iv_more view. Every
 * way the dialog closes also finishes the Activity.
 */
package com.fenmerex.fenmerex.ui.home.message.session;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.ReviewStar;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.util.view.MyRatingStarView;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.DialogUtil;
import com.fenmerex.fenmerex.util.AppHttpCall;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen with no UI of its own beyond its layout; its work happens in the dialog built by
 * showDEvalustionialog, and the dialog's dismissal ends it.
 */
public class EvaluationActivity extends BaseActivity {
    /**
     * Set only from the "targetId" extra written by jump. Used in both submit signatures and
     * passed on to EvaluationMoreActivity.
     */
    private String targetId;
    /**
     * Set from the "dateId" extra. It comes first in both MD5 signatures, so changing where it
     * sits in the concatenation changes the signature.
     */
    private String dateId;
    /**
     * Set from the "type" extra. Sent as a request field and added last to both signatures.
     */
    private String type;

    /**
     * Login snapshot read once in onCreate. Every request uses its user id and token, and the tag
     * request also uses its sex.
     */
    private UserLoginInfo userLoginInfo;

    /**
     * Order matters here. The extras and userLoginInfo must be set before reviewStarSelectApp
     * runs, because its request reads userLoginInfo straight away when subscribed.
     */
    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves the field null. In the signature concatenation a null field
        // becomes the text "null" and is not an error.
        targetId = getIntent().getStringExtra("targetId");
        dateId = getIntent().getStringExtra("dateId");
        type = getIntent().getStringExtra("type");

        // If no user is logged in, this or the later getAppUser() calls would fail, so the
        // Activity expects a logged-in session.
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        setContentView(R.layout.activity_evaluation);

        DialogUtil.getInstance().showDialogType9(this,targetId);

        // The first load asks for level "5", which matches the five stars the dialog starts with.
        // The dialog is built only after the list arrives, so the boxes have their tags on first
        // bind.
        reviewStarSelectApp("5", true).subscribe(new Consumer<List<ReviewStar>>() {
            @Override
            public void accept(List<ReviewStar> reviewStars) throws Exception {
                // On a failed request this still runs, with an empty list, so the dialog shows
                // with every tag box hidden.
                showDEvalustionialog("5", reviewStars);
            }
        });
    }

    /**
     * Loads the review tags for the given star level; emits an empty list on failure.
     */
    @SuppressLint("CheckResult")
    private Observable<List<ReviewStar>> reviewStarSelectApp(String level, boolean isDialog) {
        // Observable.create is cold, so each subscribe sends a new request. The emitter only
        // receives onNext and is never completed.
        return Observable.create((ObservableOnSubscribe<List<ReviewStar>>) emitter -> {
            // The signature is the MD5 of the user id alone. The gender argument sends "1" when
            // the user's sex is "2" and "2" for any other value, including null.
            MLhttp.getInstance().getApiService().reviewStarSelectApp(userLoginInfo.getAppUser().getId(),
                    userLoginInfo.getAppUser().getToken(), MD5Util.md5(userLoginInfo.getAppUser().getId()),
                    level, TextUtils.equals("2", userLoginInfo.getAppUser().getSex()) ? "1" : "2", "1", "6").
                    compose(EvaluationActivity.this.applySchedulers()).subscribe(new AppHttpCall<ReqInfo<List<ReviewStar>>>(this, isDialog, true) {

                @Override
                public void onNext(ReqInfo<List<ReviewStar>> listReqInfo) {
                    super.onNext(listReqInfo);
                    // A response that is not successful is handled like an error: the subscriber
                    // gets an empty list rather than an error signal.
                    if (listReqInfo.isSuccessful()) {
                        emitter.onNext(listReqInfo.getData());
                    } else {
                        emitter.onNext(new ArrayList<>());
                    }
                }

                // Errors are never passed on. After AppHttpCall handles the error, an empty list
                // goes out so the UI simply hides all tag boxes.
                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    emitter.onNext(new ArrayList<>());
                }
            });
        });

    }


    /**
     * Builds and shows the rating dialog. level sets the first star value and reviewStars fills
     * the first round of boxes. The dialog's own view tags then carry the selection state between
     * the bind, rating and click callbacks.
     */
    private void showDEvalustionialog(String level, List<ReviewStar> reviewStars) {

        new TDialog.Builder(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_type9)
                .setGravity(Gravity.CENTER_VERTICAL)
                .setDimAmount(0.4f)
                .setScreenWidthAspect(this, 0.8F)
                .setTag("DialogType9")
                .setCancelableOutside(false)
                .setOnBindViewListener(new OnBindViewListener() {
                    // Runs when the dialog view is bound. It puts every box into its hidden,
                    // unselected state and then shows one box for each tag it has, up to five.
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        MyRatingStarView rsv_score = viewHolder.getView(R.id.rsv_score);
                        // level is parsed as a float, so "5" becomes 5.0f. Text that is not a
                        // number would throw NumberFormatException here.
                        rsv_score.setRating(Float.valueOf(level));
                        TextView tv_box1 = viewHolder.getView(R.id.tv_box1);
                        TextView tv_box2 = viewHolder.getView(R.id.tv_box2);
                        TextView tv_box3 = viewHolder.getView(R.id.tv_box3);
                        TextView tv_box4 = viewHolder.getView(R.id.tv_box4);
                        TextView tv_box5 = viewHolder.getView(R.id.tv_box5);
                        ImageView iv_more = viewHolder.getView(R.id.iv_more);

                        // INVISIBLE, not GONE, so hidden boxes keep their space and the layout
                        // does not shift as the tag count changes.
                        tv_box1.setVisibility(View.INVISIBLE);
                        tv_box2.setVisibility(View.INVISIBLE);
                        tv_box3.setVisibility(View.INVISIBLE);
                        tv_box4.setVisibility(View.INVISIBLE);
                        tv_box5.setVisibility(View.INVISIBLE);
                        iv_more.setVisibility(View.INVISIBLE);

                        // These five mipmaps and the text colours below are the unselected look.
                        // The click handler puts them back for every box except the one chosen.
                        tv_box1.setBackgroundResource(R.mipmap.box1);
                        tv_box2.setBackgroundResource(R.mipmap.box2);
                        tv_box3.setBackgroundResource(R.mipmap.box3);
                        tv_box4.setBackgroundResource(R.mipmap.box4);
                        tv_box5.setBackgroundResource(R.mipmap.box5);

                        viewHolder.setTextColor(R.id.tv_box1, Color.parseColor("#fea188"));
                        viewHolder.setTextColor(R.id.tv_box2, Color.parseColor("#FF788E"));
                        viewHolder.setTextColor(R.id.tv_box3, Color.parseColor("#70DBB8"));
                        viewHolder.setTextColor(R.id.tv_box4, Color.parseColor("#89B8FA"));
                        viewHolder.setTextColor(R.id.tv_box5, Color.parseColor("#EEC68C"));

                        rsv_score.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });

                        // A new rating from the star view reloads the tags for that level. The
                        // boxes are reset only when the reply arrives, so the old tags stay
                        // visible while the request runs.
                        rsv_score.setOnRatingListener(new MyRatingStarView.OnRatingListener() {
                            @SuppressLint("CheckResult")
                            @Override
                            public void onRatingListener(float ratingCount) {
                                // The rating is rounded to a whole level: 3.5f becomes 4 and 2.4f
                                // becomes 2. The false passed here is the isDialog flag given to
                                // AppHttpCall, while the first load passed true.
                                reviewStarSelectApp(String.valueOf(Math.round(ratingCount)), false).subscribe(new Consumer<List<ReviewStar>>() {
                                    @Override
                                    public void accept(List<ReviewStar> reviewStars) throws Exception {
                                        tv_box1.setVisibility(View.INVISIBLE);
                                        tv_box2.setVisibility(View.INVISIBLE);
                                        tv_box3.setVisibility(View.INVISIBLE);
                                        tv_box4.setVisibility(View.INVISIBLE);
                                        tv_box5.setVisibility(View.INVISIBLE);
                                        iv_more.setVisibility(View.INVISIBLE);
                                        // Clearing the selection matters because the tags of the
                                        // old level no longer apply. Without it, iv_left could
                                        // send a tag id from a different star level.
                                        iv_more.setTag(null);

                                        tv_box1.setBackgroundResource(R.mipmap.box1);
                                        tv_box2.setBackgroundResource(R.mipmap.box2);
                                        tv_box3.setBackgroundResource(R.mipmap.box3);
                                        tv_box4.setBackgroundResource(R.mipmap.box4);
                                        tv_box5.setBackgroundResource(R.mipmap.box5);

                                        tv_box1.setTextColor(Color.parseColor("#fea188"));
                                        tv_box2.setTextColor(Color.parseColor("#FF788E"));
                                        tv_box3.setTextColor(Color.parseColor("#70DBB8"));
                                        tv_box4.setTextColor(Color.parseColor("#89B8FA"));
                                        tv_box5.setTextColor(Color.parseColor("#EEC68C"));

                                        // Box n shows tag n-1, for up to five tags. Its id goes
                                        // into the view tag so a click can copy it as the
                                        // selection. With 3 tags, boxes 1 to 3 are shown and boxes
                                        // 4 and 5 stay hidden.
                                        if (reviewStars.size() > 0) {
                                            tv_box1.setVisibility(View.VISIBLE);
                                            tv_box1.setText(reviewStars.get(0).getContent());
                                            tv_box1.setTag(reviewStars.get(0).getId());
                                        }
                                        if (reviewStars.size() > 1) {
                                            tv_box2.setVisibility(View.VISIBLE);
                                            tv_box2.setText(reviewStars.get(1).getContent());
                                            tv_box2.setTag(reviewStars.get(1).getId());

                                        }
                                        if (reviewStars.size() > 2) {
                                            tv_box3.setVisibility(View.VISIBLE);
                                            tv_box3.setText(reviewStars.get(2).getContent());
                                            tv_box3.setTag(reviewStars.get(2).getId());

                                        }
                                        if (reviewStars.size() > 3) {
                                            tv_box4.setVisibility(View.VISIBLE);
                                            tv_box4.setText(reviewStars.get(3).getContent());
                                            tv_box4.setTag(reviewStars.get(3).getId());
                                        }
                                        if (reviewStars.size() > 4) {
                                            tv_box5.setVisibility(View.VISIBLE);
                                            tv_box5.setText(reviewStars.get(4).getContent());
                                            tv_box5.setTag(reviewStars.get(4).getId());
                                        }
                                        // A sixth tag does not get a box. It only shows iv_more,
                                        // which opens the full list in EvaluationMoreActivity.
                                        if (reviewStars.size() > 5) {
                                            iv_more.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                            }
                        });
                        // Fills the boxes from the list passed in, using the same mapping as the
                        // rating callback. These values hold until the first change of rating.
                        if (reviewStars.size() > 0) {
                            tv_box1.setVisibility(View.VISIBLE);
                            tv_box1.setText(reviewStars.get(0).getContent());
                            tv_box1.setTag(reviewStars.get(0).getId());
                        }
                        if (reviewStars.size() > 1) {
                            tv_box2.setVisibility(View.VISIBLE);
                            tv_box2.setText(reviewStars.get(1).getContent());
                            tv_box2.setTag(reviewStars.get(1).getId());

                        }
                        if (reviewStars.size() > 2) {
                            tv_box3.setVisibility(View.VISIBLE);
                            tv_box3.setText(reviewStars.get(2).getContent());
                            tv_box3.setTag(reviewStars.get(2).getId());

                        }
                        if (reviewStars.size() > 3) {
                            tv_box4.setVisibility(View.VISIBLE);
                            tv_box4.setText(reviewStars.get(3).getContent());
                            tv_box4.setTag(reviewStars.get(3).getId());
                        }

                        if (reviewStars.size() > 4) {
                            tv_box5.setVisibility(View.VISIBLE);
                            tv_box5.setText(reviewStars.get(4).getContent());
                            tv_box5.setTag(reviewStars.get(4).getId());
                        }

                        // With 7 tags, boxes 1 to 5 show tags 0 to 4 and iv_more appears. Tags 5
                        // and 6 can only be reached through EvaluationMoreActivity.
                        if (reviewStars.size() > 5) {
                            iv_more.setVisibility(View.VISIBLE);
                        }
                    }
                })
                .addOnClickListener(R.id.iv_left, R.id.iv_right, R.id.tv_box1, R.id.tv_box2, R.id.tv_box3, R.id.tv_box4, R.id.tv_box5, R.id.iv_more)
                .setOnViewClickListener(new OnViewClickListener() {
                    // Handles the views registered in addOnClickListener. The five box cases are
                    // single-choice selection, iv_left sends the chosen tag, iv_right sends the
                    // default review, and iv_more opens the longer list.
                    @SuppressLint("CheckResult")
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                        switch (view.getId()) {
                            // Gives the clicked box its selected background and white text, and
                            // resets the other four to their unselected look. The box's tag id is
                            // then copied to iv_more as the one current selection. The next four
                            // cases repeat this for their own box.
                            case R.id.tv_box1:
                                viewHolder.getView(R.id.tv_box1).setBackgroundResource(R.mipmap.xuanzhong_box1);
                                viewHolder.getView(R.id.tv_box2).setBackgroundResource(R.mipmap.box2);
                                viewHolder.getView(R.id.tv_box3).setBackgroundResource(R.mipmap.box3);
                                viewHolder.getView(R.id.tv_box4).setBackgroundResource(R.mipmap.box4);
                                viewHolder.getView(R.id.tv_box5).setBackgroundResource(R.mipmap.box5);

                                viewHolder.setTextColor(R.id.tv_box1, Color.parseColor("#ffffff"));
                                viewHolder.setTextColor(R.id.tv_box2, Color.parseColor("#FF788E"));
                                viewHolder.setTextColor(R.id.tv_box3, Color.parseColor("#70DBB8"));
                                viewHolder.setTextColor(R.id.tv_box4, Color.parseColor("#89B8FA"));
                                viewHolder.setTextColor(R.id.tv_box5, Color.parseColor("#EEC68C"));

                                // iv_more's tag is the single place the selection is stored.
                                // iv_left reads it and a change of rating clears it.
                                viewHolder.getView(R.id.iv_more).setTag(viewHolder.getView(R.id.tv_box1).getTag());
                                break;
                            case R.id.tv_box2:
                                viewHolder.getView(R.id.tv_box1).setBackgroundResource(R.mipmap.box1);
                                viewHolder.getView(R.id.tv_box2).setBackgroundResource(R.mipmap.xuanzhong_box2);
                                viewHolder.getView(R.id.tv_box3).setBackgroundResource(R.mipmap.box3);
                                viewHolder.getView(R.id.tv_box4).setBackgroundResource(R.mipmap.box4);
                                viewHolder.getView(R.id.tv_box5).setBackgroundResource(R.mipmap.box5);

                                viewHolder.setTextColor(R.id.tv_box1, Color.parseColor("#fea188"));
                                viewHolder.setTextColor(R.id.tv_box2, Color.parseColor("#ffffff"));
                                viewHolder.setTextColor(R.id.tv_box3, Color.parseColor("#70DBB8"));
                                viewHolder.setTextColor(R.id.tv_box4, Color.parseColor("#89B8FA"));
                                viewHolder.setTextColor(R.id.tv_box5, Color.parseColor("#EEC68C"));
                                viewHolder.getView(R.id.iv_more).setTag(viewHolder.getView(R.id.tv_box2).getTag());
                                break;
                            case R.id.tv_box3:
                                viewHolder.getView(R.id.tv_box1).setBackgroundResource(R.mipmap.box1);
                                viewHolder.getView(R.id.tv_box2).setBackgroundResource(R.mipmap.box2);
                                viewHolder.getView(R.id.tv_box3).setBackgroundResource(R.mipmap.xuanzhong_box3);
                                viewHolder.getView(R.id.tv_box4).setBackgroundResource(R.mipmap.box4);
                                viewHolder.getView(R.id.tv_box5).setBackgroundResource(R.mipmap.box5);

                                viewHolder.setTextColor(R.id.tv_box1, Color.parseColor("#fea188"));
                                viewHolder.setTextColor(R.id.tv_box2, Color.parseColor("#FF788E"));
                                viewHolder.setTextColor(R.id.tv_box3, Color.parseColor("#ffffff"));
                                viewHolder.setTextColor(R.id.tv_box4, Color.parseColor("#89B8FA"));
                                viewHolder.setTextColor(R.id.tv_box5, Color.parseColor("#EEC68C"));
                                viewHolder.getView(R.id.iv_more).setTag(viewHolder.getView(R.id.tv_box3).getTag());
                                break;
                            case R.id.tv_box4:
                                viewHolder.getView(R.id.tv_box1).setBackgroundResource(R.mipmap.box1);
                                viewHolder.getView(R.id.tv_box2).setBackgroundResource(R.mipmap.box2);
                                viewHolder.getView(R.id.tv_box3).setBackgroundResource(R.mipmap.box3);
                                viewHolder.getView(R.id.tv_box4).setBackgroundResource(R.mipmap.xuanzhong_box4);
                                viewHolder.getView(R.id.tv_box5).setBackgroundResource(R.mipmap.box5);

                                viewHolder.setTextColor(R.id.tv_box1, Color.parseColor("#fea188"));
                                viewHolder.setTextColor(R.id.tv_box2, Color.parseColor("#FF788E"));
                                viewHolder.setTextColor(R.id.tv_box3, Color.parseColor("#70DBB8"));
                                viewHolder.setTextColor(R.id.tv_box4, Color.parseColor("#ffffff"));
                                viewHolder.setTextColor(R.id.tv_box5, Color.parseColor("#EEC68C"));
                                viewHolder.getView(R.id.iv_more).setTag(viewHolder.getView(R.id.tv_box4).getTag());
                                break;
                            case R.id.tv_box5:
                                viewHolder.getView(R.id.tv_box1).setBackgroundResource(R.mipmap.box1);
                                viewHolder.getView(R.id.tv_box2).setBackgroundResource(R.mipmap.box2);
                                viewHolder.getView(R.id.tv_box3).setBackgroundResource(R.mipmap.box3);
                                viewHolder.getView(R.id.tv_box4).setBackgroundResource(R.mipmap.box4);
                                viewHolder.getView(R.id.tv_box5).setBackgroundResource(R.mipmap.xuanzhong_box5);

                                viewHolder.setTextColor(R.id.tv_box1, Color.parseColor("#fea188"));
                                viewHolder.setTextColor(R.id.tv_box2, Color.parseColor("#FF788E"));
                                viewHolder.setTextColor(R.id.tv_box3, Color.parseColor("#70DBB8"));
                                viewHolder.setTextColor(R.id.tv_box4, Color.parseColor("#89B8FA"));
                                viewHolder.setTextColor(R.id.tv_box5, Color.parseColor("#ffffff"));
                                viewHolder.getView(R.id.iv_more).setTag(viewHolder.getView(R.id.tv_box5).getTag());
                                break;

                            // Sends the chosen tag as the review.
                            case R.id.iv_left:
                                Object obj = viewHolder.getView(R.id.iv_more).getTag();
                                // With nothing chosen, a centred toast is shown and no request is
                                // sent.
                                if (obj == null) {
                                    ToastUtil.showShortToastCenter("请选择评价");
                                } else {
                                    // The signature is the MD5 of dateId, user id, targetId, tag
                                    // id and type joined in that order. The same values then go
                                    // out as separate fields, so any change to the arguments must
                                    // keep both in step.
                                    MLhttp.getInstance().getApiService().dateConfirmapprise(userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken(), MD5Util.md5(dateId + userLoginInfo.getAppUser().getId() + targetId + obj.toString() + type), dateId, targetId, type, obj.toString()).
                                            compose(EvaluationActivity.this.applySchedulers()).subscribe(new AppHttpCall<ReqInfo<String>>(EvaluationActivity.this, true, true) {
                                        @Override
                                        public void onNext(ReqInfo<String> stringReqInfo) {
                                            super.onNext(stringReqInfo);
                                            // Only a successful reply dismisses the dialog. The
                                            // dismiss listener then finishes the Activity. On a
                                            // failed reply the dialog stays open so the user can
                                            // try again.
                                            if (stringReqInfo.isSuccessful()) {
                                                ToastUtil.showShortToastCenter(stringReqInfo.getMsg());
                                                tDialog.dismiss();
                                            }
                                        }
                                    });


                                }

                                break;
                            // Opens the full tag list for the star level on screen now, rounded
                            // the same way as in the rating callback.
                            case R.id.iv_more:
                                MyRatingStarView rsv_score = viewHolder.getView(R.id.rsv_score);
                                EvaluationMoreActivity.jump(EvaluationActivity.this, targetId, dateId, type, String.valueOf(Math.round(rsv_score.getRating())));

                                break;

                            // Sends the default review with no tag, so no selection is needed.
                            case R.id.iv_right:
                                // This signature leaves out the tag id: it is the MD5 of dateId,
                                // user id, targetId and type in that order.
                                MLhttp.getInstance().getApiService().dateConfirmdefApprise(userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken(), MD5Util.md5(dateId + userLoginInfo.getAppUser().getId() + targetId + type), dateId, targetId, type).
                                        compose(EvaluationActivity.this.applySchedulers()).subscribe(new AppHttpCall<ReqInfo<String>>(EvaluationActivity.this, true, true) {
                                    @Override
                                    public void onNext(ReqInfo<String> stringReqInfo) {
                                        super.onNext(stringReqInfo);
                                        if (stringReqInfo.isSuccessful()) {
                                            ToastUtil.showShortToastCenter(stringReqInfo.getMsg());
                                            tDialog.dismiss();
                                        }
                                    }
                                });


                                break;

                        }
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    // Every dismissal, from either submit or anything else, ends the Activity.
                    // setCancelableOutside(false) stops a tap outside the dialog from causing one.
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();

                    }
                })
                .create()
                .show();
    }

    /**
     * A result of RESULT_OK, such as one returned from the screen opened by iv_more, closes this
     * screen as well. Any other result leaves the dialog open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts the screen with the three extras that onCreate reads back under the same keys. The
     * keys must match on both sides.
     */
    public static void jump(Context context, String targetId, String dateId, String type) {
        Intent intent = new Intent(context, EvaluationActivity.class);
        intent.putExtra("targetId", targetId);
        intent.putExtra("dateId", dateId);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }


}
