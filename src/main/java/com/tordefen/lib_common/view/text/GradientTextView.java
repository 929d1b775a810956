package com.tordefen.lib_common.view.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.Layout;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A TextView whose text is painted with a left-to-right gold gradient (member name and badge).
 */
public class GradientTextView extends AppCompatTextView {
    private static final int START_COLOR = Color.parseColor("#FBE3AE");
    private static final int END_COLOR = Color.parseColor("#D4A25A");

    private float shaderStart = -1;
    /**
     * A shaderWidth of -1 never equals the width, which is at least 1, so the first draw always
     * builds the shader.
     */
    private float shaderWidth = -1;

    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The gradient spans the first line of text itself (in the layout's coordinates, where
        // the text is drawn), so short and long texts both show both colours.
        Layout layout = getLayout();
        if (layout != null && layout.getLineCount() > 0) {
            float start = layout.getLineLeft(0);
            // At least 1, so an empty line never gives a gradient whose start and end coincide.
            float width = Math.max(1, layout.getLineWidth(0));
            // The shader is rebuilt only when the first line moves or changes width, not on every
            // draw.
            if (start != shaderStart || width != shaderWidth) {
                shaderStart = start;
                shaderWidth = width;
                // CLAMP paints text past the first line's span in the end colour, e.g. the tail of
                // a longer second line.
                getPaint().setShader(new LinearGradient(start, 0, start + width, 0,
                        START_COLOR, END_COLOR, Shader.TileMode.CLAMP));
            }
        }
        super.onDraw(canvas);
    }
}
