/*
 * Draws a filled pie sector whose sweep shrinks over time, giving a countdown-style wipe. The
 * constructor builds a fill paint from the ringColor attribute. onDraw draws an arc over the full
 * view bounds using the shared sweepAngle field. startAnim changes that field from an interval
 * stream and calls invalidate to redraw.
 */
package com.tordefen.lib_common.view.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.tordefen.lib_common.R;
import com.tordefen.lib_common.base.BaseActivity;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class CircularProgressView extends View {
    Paint paint;
    //扇形填充颜色
    int ringColor;
    //扇形旋转角度
    long sweepAngle = 360;

    public CircularProgressView(Context context) {
        this(context,null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CircularProgressView);
        //填充颜色，例：#80000000
        ringColor = typedArray.getColor(R.styleable.CircularProgressView_ringColor,0);
        //回收
        typedArray.recycle();
        //实例化画笔
        paint = new Paint();
        //填充颜色
        paint.setColor(ringColor);
        paint.setStyle(Paint.Style.FILL);
        //扇形间断块线条宽度
        paint.setStrokeWidth(8);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //矩形
        RectF rectf_head = new RectF(0, 0, getWidth(), getHeight());
        //绘制扇形
        canvas.drawArc(rectf_head,0,sweepAngle, true,paint);
    }

    //动画，传进来一个BaseActivity
    @SuppressLint("CheckResult")
    public void startAnim(BaseActivity baseActivity) {
        //旋转角度
        Integer count = 360;
        Observable.interval(2, TimeUnit.MILLISECONDS, Schedulers.io())
                .take(count)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long cou) throws Exception {
                        // Ticks n run from 0 to 359, giving 360-(n+80): 280 at first, 0 at n=280
                        // (about 560 ms at 2 ms a tick), and down to -79 at the end.
                        return count - (cou + 80);
                    }
                })
                .compose(baseActivity.<Long>applySchedulers())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long angle) throws Exception {
                        // Negative values from the later ticks are clamped so the sector stays
                        // empty rather than drawing a negative sweep.
                        if (angle < 0){
                            sweepAngle = 0;
                        }else {
                            sweepAngle = angle;
                        }
                        //重绘
                        invalidate();
                    }
                });
    }
}
