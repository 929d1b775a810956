/*
 * Generic holder for one payload of type T. The no-argument constructor leaves it null until setT
 * is called.
 */
package com.tordefen.lib_common.util.rx;

/**RxBus事件传输类
 */

public class RxMsg<T> {
    private T t;
    public RxMsg(T t) {
        this.t=t;
    }
    public RxMsg() {

    }
    public T getT() {
        return t;
    }

    public void setT(T t) {
        this.t = t;
    }
}
