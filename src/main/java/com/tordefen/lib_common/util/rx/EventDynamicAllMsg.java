/*
 * Event carrying a position index and the selected SelectTrend. Both are set through unchecked
 * setters, so until they are set they stay 0 and null.
 */
package com.tordefen.lib_common.util.rx;

import com.tordefen.lib_common.model.trends.SelectTrend;

import java.io.Serializable;

/**动态页面改变数据
 */

public class EventDynamicAllMsg implements Serializable {
    private int index;
    private SelectTrend selectTrend;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public SelectTrend getSelectTrend() {
        return selectTrend;
    }

    public void setSelectTrend(SelectTrend selectTrend) {
        this.selectTrend = selectTrend;
    }
}
