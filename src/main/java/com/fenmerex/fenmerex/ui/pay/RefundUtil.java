/*
 * Lazily created singleton using double-checked locking; the volatile field makes other threads
 * see a fully built instance.
 */
package com.fenmerex.fenmerex.ui.pay;

public class RefundUtil {
    private RefundUtil(){

    }
    private volatile static RefundUtil singleton;
    public static RefundUtil getInstance(){
        if (singleton == null){
            synchronized (RefundUtil.class){
                if (singleton == null){
                    singleton = new RefundUtil();
                }
            }
        }
        return singleton;
    }
}
