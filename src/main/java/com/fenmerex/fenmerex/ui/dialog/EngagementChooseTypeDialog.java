/*
 * Shows a frameless, transparent dialog where the user picks one of eight labelled tiles or closes
 * it through a wobbling close icon. onCreateView inflates the layout, binds every view in
 * initView, subscribes throttled click streams to the close area and the tile containers, then
 * starts the entry animations in setAnimation. A tile click copies that tile's label into typeName
 * and dismisses; the close area dismisses without touching typeName. onDismiss then hands
 * typeName, or an empty string when it is null, to the consumer set through setonDismissLi, so
 * that consumer must be registered before the dialog closes. onClick forwards clicks from some
 * child views to their container, so those clicks go through the same throttled handlers.
 */
package com.fenmerex.fenmerex.ui.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.base.BaseApplication;
import com.jakewharton.rxbinding2.view.RxView;
import com.trello.rxlifecycle2.components.support.RxDialogFragment;
import com.fenmerex.fenmerex.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

//更多活动约会类型

public class EngagementChooseTypeDialog extends RxDialogFragment implements View.OnClickListener {

    /**
     * The close icon and its container are the only views here without the private modifier; the
     * icon is also the view whose measured height positions every tile.
     */
    ImageView mIvFork;
    RelativeLayout mRlFork;
    /**
     * Each tile has a background or place image, an icon, a label and a LinearLayout container.
     * The containers are the views that are animated and subscribed to, and the labels supply the
     * result.
     */
    private ImageView mIvTheMovieTakesPlace;
    private ImageView mIvMovieIcon;
    private TextView mTvMovie;
    private LinearLayout mRlMovie;
    private ImageView mIvSingingBackground;
    private ImageView mIvSingingIcon;
    private TextView mTvSinging;
    private LinearLayout mRlSinging;
    private ImageView mIvGameBackground;
    private ImageView mIvGameIcon;
    private TextView mTvGame;
    private LinearLayout mRlGame;
    private ImageView mIvEatBackground;
    private ImageView mIvEatIcon;
    private TextView mTvEat;
    private LinearLayout mRlEat;
    private ImageView mIvGlassBackground;
    private ImageView mIvGlassIcon;
    private TextView mTvGlass;
    private LinearLayout mRlGlass;
    private ImageView mIvMovementBackground;
    private ImageView mIvMovementIcon;
    private TextView mTvMovement;
    private LinearLayout mRlMovement;
    private ImageView mIvTravelBackground;
    private ImageView mIvTravelIcon;
    private TextView mTvTravel;
    private LinearLayout mRlTravel;
    private ImageView mIvNoBackground;
    private ImageView mIvNoIcon;
    private TextView mTvNo;
    private LinearLayout mRlNo;

    /**
     * The dialog's result. It stays null until a tile is clicked or setTypeName is called, and
     * onDismiss sends "" in place of null.
     */
    String typeName;

    public String getTypeName() {
        return typeName;
    }

    /**
     * A value set here before the dialog closes is what the consumer receives if the user leaves
     * through the close area, since only the tile handlers overwrite it.
     */
    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * Root of the inflated layout, assigned in onCreateView. initView looks up every child through
     * it, so it must be set first.
     */
    private View view;

    /**
     * The framework re-creates fragments through a public no-argument constructor, so
     * configuration is passed through the setters instead of constructor arguments.
     */
    public EngagementChooseTypeDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME removes the dialog's own frame and background. The theme passed here is
        // an activity theme, not a dialog theme.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }

    @SuppressLint({"ClickableViewAccessibility", "CheckResult"})
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ColorDrawable(0) is fully transparent, so only the layout's own drawing is visible
        // around the tiles.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Inflating through the application context means the views take the application theme,
        // not the theme set in onCreate.
        view = LayoutInflater.from(BaseApplication.getAppContext()).inflate(R.layout.dialog_type7, container);
        // Must follow inflation and come before the subscriptions below, which all read the fields
        // that initView fills.
        initView();
        // Subscribing to RxView.clicks installs its own click listener and replaces the one
        // initView set on the same view. throttleFirst passes a click and drops any others for 800
        // ms after it: clicks at 0, 300 and 900 ms produce events at 0 and 900. The close area
        // dismisses without writing typeName.
        RxView.clicks(mRlFork).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                dismiss();
            }
        });

        // The label is read at click time, so whatever text the TextView shows becomes the result.
        // typeName is set before dismiss() so that onDismiss, which reads it, sees the new value.
        RxView.clicks(mRlGlass).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                typeName = mTvGlass.getText().toString();
                dismiss();
            }
        });
        // Same pattern as the glass tile: label into typeName, then dismiss, with its own 800 ms
        // throttle window.
        RxView.clicks(mRlTravel).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                typeName = mTvTravel.getText().toString();
                dismiss();
            }
        });
        // The result is the label's text as shown; no mapping to another value happens here.
        RxView.clicks(mRlNo).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                typeName = mTvNo.getText().toString();
                dismiss();
            }
        });
        // Each tile has its own throttled stream, so the 800 ms window does not stop a fast click
        // on a different tile.
        RxView.clicks(mRlMovement).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                typeName = mTvMovement.getText().toString();
                dismiss();
            }
        });
        RxView.clicks(mRlEat).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                typeName = mTvEat.getText().toString();
                dismiss();
            }
        });
        // The movie, singing and game containers also receive clicks forwarded from their child
        // views by onClick through performClick, which enter these same throttled streams.
        RxView.clicks(mRlMovie).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                typeName = mTvMovie.getText().toString();
                dismiss();
            }
        });
        RxView.clicks(mRlSinging).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                typeName = mTvSinging.getText().toString();
                dismiss();
            }
        });
        RxView.clicks(mRlGame).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                typeName = mTvGame.getText().toString();
                dismiss();
            }
        });
        // Runs after all views are bound. The tiles wait for a layout pass inside setAnimation,
        // while the fork wobble starts at once.
        setAnimation();
        return view;

    }

    /**
     * Each tile runs three chained ViewPropertyAnimator steps of 300, 200 and 200 ms, 700 ms in
     * all. The fork rotates through three 500 ms steps, 1500 ms in all. Each step starts the next
     * from its end action.
     */
    @SuppressLint("CheckResult")
    private void setAnimation() {

        // The listener fires after layout, when getMeasuredHeight returns the fork's real size.
        // Read before measurement, the height would be 0 and the tiles would rise only by the
        // dimension offsets.
        mIvFork.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Target T = -(fork height + dp_30 + dp_106) in pixels, since getDimension returns
                // pixels as a float, and a negative translationY moves the tile up. With a fork
                // height of 120, dp_30 at 60 and dp_106 at 212, T = -392, reached in 300 ms.
                mRlEat.animate().translationY(0 - mIvFork.getMeasuredHeight() - getResources().getDimension(R.dimen.dp_30) - getResources().getDimension(R.dimen.dp_106))
                        .setDuration(300).withStartAction(new Runnable() {
                    @Override
                    public void run() {
                        // Visibility is switched on in the start action, which runs as this first
                        // step begins.
                        mRlEat.setVisibility(View.VISIBLE);
                    }
                }).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // The second step drops the tile 100 px back below T, to -292 in the
                        // example. The 100f is raw pixels, not scaled by screen density.
                        mRlEat.animate().translationY(0 - mIvFork.getMeasuredHeight() - getResources().getDimension(R.dimen.dp_30) - getResources().getDimension(R.dimen.dp_106) + 100f)
                                .setDuration(200).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                // The third step rises 100 px above T, to -492 in the example. The
                                // tile rests there because the final end action starts nothing
                                // further.
                                mRlEat.animate().translationY(0 - mIvFork.getMeasuredHeight() - getResources().getDimension(R.dimen.dp_30) - getResources().getDimension(R.dimen.dp_106) - 100f)
                                        .setDuration(200).withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                }).start();
                            }
                        }).start();
                    }
                }).start();
                // Glass uses the same offsets as eat, so the two rise the same distance with the
                // same timing.
                mRlGlass.animate().translationY(0 - mIvFork.getMeasuredHeight() - getResources().getDimension(R.dimen.dp_30) - getResources().getDimension(R.dimen.dp_106))
                        .setDuration(300).withStartAction(new Runnable() {
                    @Override
                    public void run() {
                        mRlGlass.setVisibility(View.VISIBLE);
                    }
                }).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        mRlGlass.animate().translationY(0 - mIvFork.getMeasuredHeight() - getResources().getDimension(R.dimen.dp_30) - getResources().getDimension(R.dimen.dp_106) + 100f)
                                .setDuration(200).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                mRlGlass.animate().translationY(0 - mIvFork.getMeasuredHeight() - getResources().getDimension(R.dimen.dp_30) - getResources().getDimension(R.dimen.dp_106) - 100f)
                                        .setDuration(200).withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                }).start();
                            }
                        }).start();
                    }
                }).start();
                // Movement and travel use dp_175 in place of dp_106, so their distance differs
                // from the eat and glass row by the gap between those two dimensions.
                mRlMovement.animate().translationY(0 - mIvFork.getMeasuredHeight() - getResources().getDimension(R.dimen.dp_30) - getResources().getDimension(R.dimen.dp_175))
                        .setDuration(300).withStartAction(new Runnable() {
                    @Override
                    public void run() {
                        mRlMovement.setVisibility(View.VISIBLE);
                    }
                }).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        mRlMovement.animate().translationY(0 - mIvFork.getMeasuredHeight() - getResources().getDimension(R.dimen.dp_30) - getResources().getDimension(R.dimen.dp_175) + 100f)
                                .setDuration(200).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                mRlMovement.animate().translationY(0 - mIvFork.getMeasuredHeight() - getResources().getDimension(R.dimen.dp_30) - getResources().getDimension(R.dimen.dp_175) - 100f)
                                        .setDuration(200).withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                }).start();
                            }
                        }).start();
                    }
                }).start();
                mRlTravel.animate().translationY(0 - mIvFork.getMeasuredHeight() - getResources().getDimension(R.dimen.dp_30) - getResources().getDimension(R.dimen.dp_175))
                        .setDuration(300).withStartAction(new Runnable() {
                    @Override
                    public void run() {
                        mRlTravel.setVisibility(View.VISIBLE);
                    }
                }).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        mRlTravel.animate().translationY(0 - mIvFork.getMeasuredHeight() - getResources().getDimension(R.dimen.dp_30) - getResources().getDimension(R.dimen.dp_175) + 100f)
                                .setDuration(200).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                mRlTravel.animate().translationY(0 - mIvFork.getMeasuredHeight() - getResources().getDimension(R.dimen.dp_30) - getResources().getDimension(R.dimen.dp_175) - 100f)
                                        .setDuration(200).withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                }).start();
                            }
                        }).start();
                    }
                }).start();
                // The no tile is the only one that uses dp_201. Its bounce of plus and minus 100
                // px is the same as every other tile's.
                mRlNo.animate().translationY(0 - mIvFork.getMeasuredHeight() - getResources().getDimension(R.dimen.dp_30) - getResources().getDimension(R.dimen.dp_201))
                        .setDuration(300).withStartAction(new Runnable() {
                    @Override
                    public void run() {
                        mRlNo.setVisibility(View.VISIBLE);
                    }
                }).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        mRlNo.animate().translationY(0 - mIvFork.getMeasuredHeight() - getResources().getDimension(R.dimen.dp_30) - getResources().getDimension(R.dimen.dp_201) + 100f)
                                .setDuration(200).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                mRlNo.animate().translationY(0 - mIvFork.getMeasuredHeight() - getResources().getDimension(R.dimen.dp_30) - getResources().getDimension(R.dimen.dp_201) - 100f)
                                        .setDuration(200).withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                }).start();
                            }
                        }).start();
                    }
                }).start();
                // Singing and the two tiles after it are based on dp_50 instead of dp_30; singing
                // adds dp_60.
                mRlSinging.animate().translationY(0 - mIvFork.getMeasuredHeight() - getResources().getDimension(R.dimen.dp_50) - getResources().getDimension(R.dimen.dp_60))
                        .setDuration(300).withStartAction(new Runnable() {
                    @Override
                    public void run() {
                        mRlSinging.setVisibility(View.VISIBLE);
                    }
                }).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        mRlSinging.animate().translationY(0 - mIvFork.getMeasuredHeight() - getResources().getDimension(R.dimen.dp_50) - getResources().getDimension(R.dimen.dp_60) + 100f)
                                .setDuration(200).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                mRlSinging.animate().translationY(0 - mIvFork.getMeasuredHeight() - getResources().getDimension(R.dimen.dp_50) - getResources().getDimension(R.dimen.dp_60) - 100f)
                                        .setDuration(200).withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                }).start();
                            }
                        }).start();
                    }
                }).start();
                // Game and movie share dp_50 + dp_9, so they move in step.
                mRlGame.animate().translationY(0 - mIvFork.getMeasuredHeight() - getResources().getDimension(R.dimen.dp_50) - getResources().getDimension(R.dimen.dp_9))
                        .setDuration(300).withStartAction(new Runnable() {
                    @Override
                    public void run() {
                        mRlGame.setVisibility(View.VISIBLE);
                    }
                }).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        mRlGame.animate().translationY(0 - mIvFork.getMeasuredHeight() - getResources().getDimension(R.dimen.dp_50) - getResources().getDimension(R.dimen.dp_9) + 100f)
                                .setDuration(200).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                mRlGame.animate().translationY(0 - mIvFork.getMeasuredHeight() - getResources().getDimension(R.dimen.dp_50) - getResources().getDimension(R.dimen.dp_9) - 100f)
                                        .setDuration(200).withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                }).start();
                            }
                        }).start();
                    }
                }).start();
                mRlMovie.animate().translationY(0 - mIvFork.getMeasuredHeight() - getResources().getDimension(R.dimen.dp_50) - getResources().getDimension(R.dimen.dp_9))
                        .setDuration(300).withStartAction(new Runnable() {
                    @Override
                    public void run() {
                        mRlMovie.setVisibility(View.VISIBLE);
                    }
                }).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        mRlMovie.animate().translationY(0 - mIvFork.getMeasuredHeight() - getResources().getDimension(R.dimen.dp_50) - getResources().getDimension(R.dimen.dp_9) + 100f)
                                .setDuration(200).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                mRlMovie.animate().translationY(0 - mIvFork.getMeasuredHeight() - getResources().getDimension(R.dimen.dp_50) - getResources().getDimension(R.dimen.dp_9) - 100f)
                                        .setDuration(200).withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                }).start();
                            }
                        }).start();
                    }
                }).start();
            }
        });
        // Rotation values are absolute angles: -50, then +50, then back to 0 degrees. This needs
        // no measured size, so it starts without waiting for layout.
        mIvFork.animate().rotation(-50).setDuration(500).withEndAction(new Runnable() {
            @Override
            public void run() {
                mIvFork.animate().rotation(50).setDuration(500).withEndAction(
                        new Runnable() {
                            @Override
                            public void run() {
                                mIvFork.animate().rotation(0).setDuration(500).start();
                            }
                        }).start();
            }
        }).start();

    }


    /**
     * Runs on every dismissal, whether from a tile, the close area or any other way the dialog
     * closes, so each path reports the current typeName.
     */
    @Override
    @SuppressLint("CheckResult")
    public void onDismiss(final DialogInterface dialog) {
        // With no consumer registered, nothing is reported and the dialog simply closes.
        if (consumer != null) {
            // The observable emits exactly one value and never completes. Delivery goes through
            // the host's applySchedulers, and the cast requires the host activity to be a
            // BaseActivity, or a ClassCastException is thrown here.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws Exception {
                    // Null becomes "", so closing through the close area without a preset value
                    // gives the consumer an empty string.
                    e.onNext(getTypeName() == null ? "" : getTypeName());
                }
            }).compose(((BaseActivity) getActivity()).<String>applySchedulers())
                    .subscribe(consumer);
        }
        super.onDismiss(dialog);
    }

    /**
     * Binds every view from the inflated root and registers this class as click listener on some
     * children. The listeners it puts on the containers are replaced once onCreateView subscribes
     * RxView to them.
     */
    private void initView() {
        mIvFork = (ImageView) view.findViewById(R.id.iv_fork);
        mRlFork = (RelativeLayout) view.findViewById(R.id.rl_fork);
        mIvTheMovieTakesPlace = (ImageView) view.findViewById(R.id.iv_the_movie_takes_place);
        mIvMovieIcon = (ImageView) view.findViewById(R.id.iv_movie_icon);
        mTvMovie = (TextView) view.findViewById(R.id.tv_movie);
        mRlMovie = (LinearLayout) view.findViewById(R.id.rl_movie);
        mIvSingingBackground = (ImageView) view.findViewById(R.id.iv_singing_background);
        mIvSingingIcon = (ImageView) view.findViewById(R.id.iv_singing_icon);
        mTvSinging = (TextView) view.findViewById(R.id.tv_singing);
        mRlSinging = (LinearLayout) view.findViewById(R.id.rl_singing);
        mIvGameBackground = (ImageView) view.findViewById(R.id.iv_game_background);
        mIvGameIcon = (ImageView) view.findViewById(R.id.iv_game_icon);
        mTvGame = (TextView) view.findViewById(R.id.tv_game);
        mRlGame = (LinearLayout) view.findViewById(R.id.rl_game);
        mIvEatBackground = (ImageView) view.findViewById(R.id.iv_eat_background);
        mIvEatIcon = (ImageView) view.findViewById(R.id.iv_eat_icon);
        mTvEat = (TextView) view.findViewById(R.id.tv_eat);
        mRlEat = (LinearLayout) view.findViewById(R.id.rl_eat);
        mIvGlassBackground = (ImageView) view.findViewById(R.id.iv_glass_background);
        mIvGlassIcon = (ImageView) view.findViewById(R.id.iv_glass_icon);
        mTvGlass = (TextView) view.findViewById(R.id.tv_glass);
        mRlGlass = (LinearLayout) view.findViewById(R.id.rl_glass);
        mIvMovementBackground = (ImageView) view.findViewById(R.id.iv_movement_background);
        mIvMovementIcon = (ImageView) view.findViewById(R.id.iv_movement_icon);
        mTvMovement = (TextView) view.findViewById(R.id.tv_movement);
        mRlMovement = (LinearLayout) view.findViewById(R.id.rl_movement);
        mIvTravelBackground = (ImageView) view.findViewById(R.id.iv_travel_background);
        mIvTravelIcon = (ImageView) view.findViewById(R.id.iv_travel_icon);
        mTvTravel = (TextView) view.findViewById(R.id.tv_travel);
        mRlTravel = (LinearLayout) view.findViewById(R.id.rl_travel);
        mIvNoBackground = (ImageView) view.findViewById(R.id.iv_no_background);
        mIvNoIcon = (ImageView) view.findViewById(R.id.iv_no_icon);
        mTvNo = (TextView) view.findViewById(R.id.tv_no);
        mRlNo = (LinearLayout) view.findViewById(R.id.rl_no);
        // Only the movie, singing and game children are wired to onClick. The eat, glass,
        // movement, travel and no tiles have click handling only on their containers.
        mIvTheMovieTakesPlace.setOnClickListener(this);
        mIvMovieIcon.setOnClickListener(this);
        mTvMovie.setOnClickListener(this);
        mRlMovie.setOnClickListener(this);
        mIvSingingBackground.setOnClickListener(this);
        mIvSingingIcon.setOnClickListener(this);
        mTvSinging.setOnClickListener(this);
        mRlSinging.setOnClickListener(this);
        mIvGameBackground.setOnClickListener(this);
        mIvGameIcon.setOnClickListener(this);
        mTvGame.setOnClickListener(this);
        mRlGame.setOnClickListener(this);
        mIvFork = (ImageView) view.findViewById(R.id.iv_fork);
        // A click on the close icon goes to onClick, which forwards it to the close container and
        // so dismisses through the throttled stream.
        mIvFork.setOnClickListener(this);
        mRlFork = (RelativeLayout) view.findViewById(R.id.rl_fork);
        mRlFork.setOnClickListener(this);
    }

    /**
     * Result callback. It is null until setonDismissLi is called, and onDismiss checks it before
     * emitting.
     */
    private Consumer<String> consumer;

    /**
     * Call this before the dialog closes. A later call replaces the earlier consumer, and passing
     * null turns off reporting.
     */
    @SuppressLint("CheckResult")
    public void setonDismissLi(Consumer<String> consumer) {
        this.consumer = consumer;
    }

    /**
     * Cancels the fork and all eight tile animations started in setAnimation, then lets the base
     * class tear the view down.
     */
    @Override
    public void onDestroyView() {
        // Cancelled animations skip their end actions, so no later step runs once the view is gone.
        mIvFork.animate().cancel();
        mRlEat.animate().cancel();
        mRlGlass.animate().cancel();
        mRlMovement.animate().cancel();
        mRlTravel.animate().cancel();
        mRlNo.animate().cancel();
        mRlSinging.animate().cancel();
        mRlGame.animate().cancel();
        mRlMovie.animate().cancel();
        super.onDestroyView();
    }

    /**
     * Receives clicks only from views whose listener was not replaced by an RxView subscription.
     * Each such click is passed on to the close area or tile that contains the view.
     */
    @Override
    public void onClick(View v) {
        // Dispatches by view id. Any id not listed here does nothing, including the four
        // containers, whose listener at this point is the RxView one.
        switch (v.getId()) {
            case R.id.iv_fork:
                // performClick calls mRlFork's current listener, the RxView stream, so this
                // dismisses subject to the same 800 ms throttle.
                mRlFork.performClick();
                break;
            case R.id.iv_the_movie_takes_place:
            case R.id.iv_movie_icon:
            case R.id.tv_movie:
                // Ends in the movie stream, which stores the movie label in typeName and
                // dismisses.
                mRlMovie.performClick();
                break;
            case R.id.iv_singing_background:
            case R.id.iv_singing_icon:
            case R.id.tv_singing:
                // Forwarding to the singing container keeps a single code path, so a click on the
                // icon or label reports the same label as a click on the tile.
                mRlSinging.performClick();
                break;
            case R.id.iv_game_background:
            case R.id.iv_game_icon:
            case R.id.tv_game:
                // Same forwarding for the game tile's background, icon and label.
                mRlGame.performClick();
                break;
        }
    }
}
