/*
 * Draws five stars and maps touches to ratings in half-star steps. Drawing and touch handling both
 * use currentStarSize and a gap scaled by the same ratio, so painted stars and hit areas match.
 * Each star is painted in the empty colour, then its lit share is repainted in the fill colour
 * through a clip. The rating at touch-down is kept so that a cancel can restore it and a lift
 * reports only a real change.
 */
package com.tordefen.lib_common.util.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of five stars showing a rating in half-star steps. Tapping or sliding over the stars
 * sets the rating; when the finger lifts on a new value the OnRatingListener is told.
 */
public class MyRatingStarView extends View {
    private static final int STAR_COUNT = 5;
    /**
     * Touch ratings are rounded up to multiples of this. setRating only clamps and does not round.
     */
    private static final float STEP = 0.5f;
    private static final int FILL_COLOR = Color.parseColor("#FFB83F");
    private static final int EMPTY_COLOR = Color.parseColor("#E5E5E5");

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();

    private float starSize;
    private float starSpacing;
    private float rating;
    /**
     * The rating when the current gesture began. It is restored on cancel and decides whether
     * ACTION_UP reports a change.
     */
    private float ratingAtDown;
    private OnRatingListener onRatingListener;

    public MyRatingStarView(Context context) {
        super(context);
        init();
    }

    public MyRatingStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        starSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());
        starSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        fillPaint.setColor(FILL_COLOR);
        fillPaint.setStyle(Paint.Style.FILL);
        emptyPaint.setColor(EMPTY_COLOR);
        emptyPaint.setStyle(Paint.Style.FILL);
    }

    public float getRating() {
        return rating;
    }

    /**
     * Shows the given rating (0 to 5); the listener is not called.
     */
    public void setRating(float rating) {
        this.rating = Math.max(0, Math.min(STAR_COUNT, rating));
        invalidate();
    }

    public void setOnRatingListener(OnRatingListener onRatingListener) {
        this.onRatingListener = onRatingListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (starSize * STAR_COUNT + starSpacing * (STAR_COUNT - 1)) + getPaddingLeft() + getPaddingRight();
        int height = (int) starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * Star size and gap for the current bounds: the natural size, shrunk to fit if needed.
     */
    private float currentStarSize() {
        float availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // This divides the width by 5 plus four gaps counted in star widths (8/28 each), so 180 px
        // gives 180 / 6.14 ≈ 29.3.
        float byWidth = availableWidth / (STAR_COUNT + (STAR_COUNT - 1) * starSpacing / starSize);
        // The smallest of the natural size, width fit and height fit wins. Padding larger than the
        // view gives 0, not a negative size.
        return Math.max(0, Math.min(starSize, Math.min(byWidth, availableHeight)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = currentStarSize();
        float gap = size * starSpacing / starSize;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (size + gap);
            buildStar(left, top, size);
            canvas.drawPath(starPath, emptyPaint);
            // This is the lit share of the star: a rating of 3.5 gives 1 for stars 0 to 2, 0.5 for
            // star 3 and 0 for star 4.
            float filled = Math.max(0, Math.min(1, rating - i));
            if (filled > 0) {
                // the lit part of a star is its left share, clipped
                canvas.save();
                canvas.clipRect(left, top, left + size * filled, top + size);
                canvas.drawPath(starPath, fillPaint);
                canvas.restore();
            }
        }
    }

    /**
     * Makes starPath a five-pointed star in the given square, from a ring of ten vertices that
     * alternate between the outer and inner radius.
     */
    private void buildStar(float left, float top, float size) {
        float cx = left + size / 2f;
        // The lower points sit only about 0.81 of the radius below the centre against a full
        // radius above. Moving the centre down 5% of the size evens the top and bottom margins.
        float cy = top + size / 2f + size * 0.05f;
        float outer = size / 2f;
        float inner = outer * 0.4f;
        VertexF first = null;
        VertexF last = null;
        for (int i = 0; i < 10; i++) {
            // Starting straight up at -90° and stepping 36° places ten vertices round the circle.
            // Even ones are the points and odd ones the notches.
            double angle = Math.toRadians(-90 + i * 36);
            float radius = i % 2 == 0 ? outer : inner;
            VertexF vertex = new VertexF(cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)));
            if (first == null) {
                first = vertex;
            } else {
                last.next = vertex;
            }
            last = vertex;
        }
        starPath.reset();
        starPath.moveTo(first.x, first.y);
        for (VertexF v = first.next; v != null; v = v.next) {
            starPath.lineTo(v.x, v.y);
        }
        starPath.close();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ratingAtDown = rating;
                getParent().requestDisallowInterceptTouchEvent(true);
                setRatingFromX(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                setRatingFromX(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                setRatingFromX(event.getX());
                performClick();
                // A tap on the current rating stays silent, because only a value that differs from
                // the touch-down value is reported.
                if (rating != ratingAtDown && onRatingListener != null) {
                    onRatingListener.onRatingListener(rating);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture, such as one taken over by a parent, restores the touch-down
                // rating without telling the listener.
                setRating(ratingAtDown);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Rating for a touch at x: up to the half star under the finger, at least half a star.
     */
    private void setRatingFromX(float x) {
        float size = currentStarSize();
        float gap = size * starSpacing / starSize;
        float offset = x - getPaddingLeft();
        // Adding half a gap splits each gap at its middle. Both halves give the same rating, since
        // part is clamped to 1 on the left half and to 0 on the right.
        int star = (int) Math.floor((offset + gap / 2f) / (size + gap));
        float part = Math.max(0, Math.min(1, (offset - star * (size + gap)) / size));
        // Rounds the share up to the next half. With 100 px stars, a touch 30 px into star 2 gives
        // part 0.3, and ceil(0.6)·0.5 = 0.5, so the rating is 2.5.
        float stepped = star + (float) Math.ceil(part / STEP) * STEP;
        // A touch before the first star still gives half a star, so touch never sets 0. Touches
        // past the last star exceed 5 and are clamped by setRating.
        setRating(Math.max(STEP, stepped));
    }

    /**
     * Told the new rating when the user changes it.
     */
    public interface OnRatingListener {
        /**
         * Called only on finger lift, with the new rating in half steps.
         */
        void onRatingListener(float ratingCount);
    }
}
