/*
 * Holds one lazily created instance returned by getInstance; it has no other members.
 */
package com.fenmerex.fenmerex.ui.pay;

public class PayUtil {
    private static PayUtil instance;
    private PayUtil(){

    }
    public static PayUtil getInstance(){
        if (instance == null){
            instance = new PayUtil();
        }
        return instance;
    }


}
