package com.tordefen.lib_common.view.azlist;

/**
 * One row of an A-Z list: its value and the letters it is sorted and grouped by.
 */
public class AZItemEntity<T> {
    private T value;
    /**
     * Its first code point, upper-cased, is the row's group title. Null or empty puts the row
     * under "#".
     */
    private String sortLetters;

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
