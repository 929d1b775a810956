/*
 * Chained string validator. The with methods set the value, then each rule runs only while no
 * earlier rule has failed, so the first failure's message is the one kept. isValid shows that
 * message as a centred toast and returns the result, while isValidNoShowoast returns it silently.
 * Only init clears a failure, so call it before reusing an instance.
 */
package com.tordefen.lib_common.util.verify;

import android.text.TextUtils;

import com.tordefen.lib_common.base.BaseApplication;
import com.tordefen.lib_common.util.ToastUtil;

import java.util.regex.Pattern;

public class VerifyChar {

    private String value;

    private boolean isValid;

    private String error;

    public VerifyChar() {
        super();
        init();
    }

    public void init() {
        isValid = true;
        error = null;
    }

    public VerifyChar with(String value) {
        this.value = value;
        return this;
    }

    /**
     * @param isRemoveSpace 清除空格
     */
    public VerifyChar with(String value, boolean isRemoveSpace) {
        if (value != null && isRemoveSpace) {
            this.value = value.replace(" ", "");
        } else {
            this.value = value;
        }
        return this;
    }

    public VerifyChar required(String error) {
        if (!isValid) {
            return this;
        }
        // Both null and "" fail here, because the check goes through TextUtils.isEmpty.
        if (TextUtils.isEmpty(value)) {
            setFailureInfo(error);
        }
        return this;
    }

    /**
     * The resource string is looked up before the call, even when an earlier failure means the
     * check is then skipped.
     */
    public VerifyChar required(int errorReId) {
        return required(BaseApplication.getAppContext().getResources().getString(errorReId));
    }

    /**
     * This and the other length and equality rules call methods on value directly. A null value
     * throws here unless an earlier required check has already failed and made the rule return
     * early.
     */
    public VerifyChar minLength(int min, String error) {
        if (!isValid) {
            return this;
        }
        if (value.length() < min) {
            setFailureInfo(error);
        }
        return this;
    }

    public VerifyChar minLength(int min, int errorReId) {
        return minLength(min, BaseApplication.getAppContext().getResources().getString(errorReId));
    }
    public VerifyChar maxLength(int max, String error) {
        if (!isValid) {
            return this;
        }
        if (value.length() > max) {
            setFailureInfo(error);
        }
        return this;
    }

    public VerifyChar maxLength(int max, int errorReId) {
        return maxLength(max, BaseApplication.getAppContext().getResources().getString(errorReId));
    }

    public VerifyChar betweenLength(int min, int max, String error) {
        if (!isValid) {
            return this;
        }
        // Both bounds are inclusive: with min 6 and max 20, lengths 6 and 20 pass, while 5 and 21
        // fail.
        if (value.length() > max || value.length() < min) {
            setFailureInfo(error);
        }
        return this;
    }

    public VerifyChar betweenLength(int min, int max, int errorReId) {
        return betweenLength(min, max, BaseApplication.getAppContext().getResources().getString(errorReId));
    }
    public VerifyChar equal(String expected, String error) {
        if (!isValid) {
            return this;
        }
        if (!value.equals(expected)) {
            setFailureInfo(error);
        }
        return this;
    }

    public VerifyChar equal(String expected, int errorReId) {
        return equal(expected, BaseApplication.getAppContext().getResources().getString(errorReId));
    }

    public VerifyChar matches(String regularExpression, String error) {
        if (!isValid) {
            return this;
        }
        // Pattern.matches tests the whole value, so MatcherUtil.NUMBER fails on "12a".
        if (!Pattern.matches(regularExpression, value)) {
            setFailureInfo(error);
        }
        return this;
    }

    public VerifyChar matches(String regularExpression, int errorReId) {
        return matches(regularExpression, BaseApplication.getAppContext().getResources().getString(errorReId));
    }

    void setFailureInfo(String error) {
        this.error = error;
        isValid = false;
    }

    public boolean isValid() {
        // The toast appears again each time this is called after a failure.
        if (error != null && !isValid) {
            ToastUtil.showShortToastCenter(error);
        }
        return isValid;
    }
    public boolean isValidNoShowoast() {
        return isValid;
    }
}
