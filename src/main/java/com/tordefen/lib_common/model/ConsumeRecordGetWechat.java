/*
 * Wraps one page of income records: a total kept as a String, and a list of entries. Each entry
 * has content text, a num string and a long time. If a response omits results, the list is null,
 * not empty, so callers must check before iterating.
 */
package com.tordefen.lib_common.model;

import java.util.List;

/**
 * A page of WeChat or phone unlock income (consumeRecordGetWechat, consumeRecordGetPhone).
 */
public class ConsumeRecordGetWechat {

    private String total;
    private List<ResultsBean> results;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    public void setResults(List<ResultsBean> results) {
        this.results = results;
    }

    /**
     * Declared static, so a parser can create entries without an enclosing ConsumeRecordGetWechat
     * instance.
     */
    public static class ResultsBean {

        private String content;
        private String num;
        /**
         * Held as a long, unlike num, so it reads from a JSON number and stays 0 when the value is
         * absent.
         */
        private long time;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
