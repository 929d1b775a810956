/*
 * An AppCompat text field that installs an EmojiInputFilter in every constructor, so input is
 * filtered whether the view is built in code or inflated from XML.
 */
package com.tordefen.lib_common.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.util.AttributeSet;

import com.tordefen.lib_common.util.EmojiInputFilter;

public class EmojiFilterEditText extends AppCompatEditText {
    public EmojiFilterEditText(Context context) {
        super(context);
        // setFilters replaces the whole filter array, so this becomes the only filter, including
        // over any set during super's attribute handling.
        setFilters(new InputFilter[]{new EmojiInputFilter()});
    }

    public EmojiFilterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{new EmojiInputFilter()});
    }

    public EmojiFilterEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFilters(new InputFilter[]{new EmojiInputFilter()});
    }
}
