/*
 * Draws 27 index entries, A to Z and "#", in equal-height slots down a strip at the right edge of
 * the view. A press that lands on that strip starts tracking: every down and move event goes
 * through pick, which maps the finger's y to a slot, calls the listener only when the slot
 * changes, and redraws. While a touch is under way, onDraw paints the wave and bubble first and
 * the letters over them, with the picked letter white and bold. The view measures itself barWidth
 * wide unless the parent fixes the width; any extra width to the left of the strip is where the
 * wave and bubble are drawn.
 */
package com.tordefen.lib_common.view.azlist;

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
 * A-Z index bar along the right edge of the view. Touching or sliding over it picks a letter,
 * reports it to the OnLetterChangeListener, and shows the letter in a bubble on a wave that
 * swells out from the bar at the finger.
 */
public class AZWaveSideBarView extends View {
    /**
     * Slot i shows LETTERS[i], and pick reports that same string, so the order here is both the
     * drawn order and the order of values the listener sees.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private static final int TEXT_COLOR = Color.parseColor("#666666");
    private static final int SELECTED_COLOR = Color.WHITE;
    private static final int WAVE_COLOR = Color.parseColor("#FE7A8D");

    private final Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubbleTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();

    private float barWidth;
    private float waveWidth;
    private float bubbleRadius;

    /**
     * -1 means nothing has been picked in the current touch; ACTION_DOWN sets it back to -1 so the
     * first pick always differs.
     */
    private int selectedIndex = -1;
    private float touchY;
    private boolean touching;
    private OnLetterChangeListener onLetterChangeListener;

    public AZWaveSideBarView(Context context) {
        super(context);
        init();
    }

    public AZWaveSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        barWidth = dp(24);
        waveWidth = dp(36);
        bubbleRadius = dp(22);
        letterPaint.setTextSize(sp(11));
        letterPaint.setTextAlign(Paint.Align.CENTER);
        wavePaint.setColor(WAVE_COLOR);
        wavePaint.setStyle(Paint.Style.FILL);
        bubbleTextPaint.setColor(Color.WHITE);
        bubbleTextPaint.setTextSize(sp(22));
        bubbleTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnLetterChangeListener(OnLetterChangeListener onLetterChangeListener) {
        this.onLetterChangeListener = onLetterChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize lets an exact width from the layout win and caps barWidth at an AT_MOST
        // limit. The height is whatever the parent offers.
        setMeasuredDimension(resolveSize((int) barWidth, widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // When the view is narrower than barWidth, the letters centre in the whole width instead.
        float barCenterX = getWidth() - Math.min(barWidth, getWidth()) / 2f;
        float itemHeight = itemHeight();

        if (touching && selectedIndex >= 0) {
            drawWave(canvas);
        }

        Paint.FontMetrics fm = letterPaint.getFontMetrics();
        for (int i = 0; i < LETTERS.length; i++) {
            // With a height of 540 and no padding, each slot is 20 high and slot 2 ("C") is
            // centred at 50.
            float centerY = getPaddingTop() + itemHeight * i + itemHeight / 2f;
            boolean selected = touching && i == selectedIndex;
            letterPaint.setColor(selected ? SELECTED_COLOR : TEXT_COLOR);
            letterPaint.setFakeBoldText(selected);
            // Subtracting half of ascent plus descent puts the glyph's middle on centerY, not its
            // baseline.
            canvas.drawText(LETTERS[i], barCenterX, centerY - (fm.ascent + fm.descent) / 2f, letterPaint);
        }
    }

    /**
     * The wave bulges left out of the bar around the finger; the bubble with the letter sits to
     * its left when the view is wide enough to show it.
     */
    private void drawWave(Canvas canvas) {
        float right = getWidth();
        float barLeft = right - Math.min(barWidth, getWidth());
        // The wave reaches three slots above and three slots below the finger.
        float halfSpan = itemHeight() * 3;
        wavePath.reset();
        wavePath.moveTo(right, touchY - halfSpan);
        wavePath.lineTo(barLeft + barWidth / 2f, touchY - halfSpan);
        // The two curves swell from the middle of the strip out to half of waveWidth left of the
        // strip at the finger's height, then come back, so the shape is widest exactly at touchY.
        wavePath.cubicTo(barLeft + barWidth / 2f, touchY - halfSpan / 2f,
                barLeft - waveWidth / 2f, touchY - halfSpan / 3f,
                barLeft - waveWidth / 2f, touchY);
        wavePath.cubicTo(barLeft - waveWidth / 2f, touchY + halfSpan / 3f,
                barLeft + barWidth / 2f, touchY + halfSpan / 2f,
                barLeft + barWidth / 2f, touchY + halfSpan);
        wavePath.lineTo(right, touchY + halfSpan);
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);

        // The bubble's centre sits bubbleRadius left of the wave's full width, level with the
        // finger.
        float bubbleX = barLeft - waveWidth - bubbleRadius;
        canvas.drawCircle(bubbleX, touchY, bubbleRadius, wavePaint);
        Paint.FontMetrics fm = bubbleTextPaint.getFontMetrics();
        canvas.drawText(LETTERS[selectedIndex], bubbleX, touchY - (fm.ascent + fm.descent) / 2f, bubbleTextPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch on the bar itself starts picking; the rest of the view lets it pass.
                if (event.getX() < getWidth() - barWidth) {
                    return false;
                }
                touching = true;
                // a new touch reports its letter even if it is the last one picked
                selectedIndex = -1;
                // This keeps a scrolling parent from taking over the gesture while the finger
                // slides along the strip.
                getParent().requestDisallowInterceptTouchEvent(true);
                pick(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                pick(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // selectedIndex is kept, but onDraw shows neither the highlight nor the wave once
                // touching is false.
                touching = false;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void pick(float y) {
        // The finger's y is clamped to the content area, so the wave and the picked slot follow
        // the finger only inside it.
        touchY = Math.max(getPaddingTop(), Math.min(y, getHeight() - getPaddingBottom()));
        int index = (int) ((touchY - getPaddingTop()) / itemHeight());
        // At the bottom edge the division gives 27, which is clamped to 26 ("#"). With a height of
        // 540, a y of 105 gives 105 / 20 = 5.25, which becomes index 5, "F".
        index = Math.max(0, Math.min(index, LETTERS.length - 1));
        if (index != selectedIndex) {
            selectedIndex = index;
            if (onLetterChangeListener != null) {
                onLetterChangeListener.onLetterChange(LETTERS[index]);
            }
        }
        invalidate();
    }

    private float itemHeight() {
        // On a view with no content height this is 0; pick then computes 0 / 0, and the int cast
        // of that NaN gives index 0.
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    /**
     * Called with the letter under the finger each time it changes.
     */
    public interface OnLetterChangeListener {
        /**
         * Called from touch handling, so it runs on the thread that delivers the view's events.
         */
        void onLetterChange(String letter);
    }
}
