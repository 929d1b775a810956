package com.tordefen.lib_common.view.azlist;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * Adapter base of an A-Z list: holds the sorted rows, tells the title decoration each row's
 * group letter and finds the first row of a letter for the side bar.
 */
public abstract class AZBaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * The rows must be kept grouped by first letter, or the decoration draws the same letter as
     * several groups. getItemCount treats null as empty; the lookups below need a list.
     */
    protected List<AZItemEntity<T>> mDataList;

    public AZBaseAdapter(List<AZItemEntity<T>> dataList) {
        mDataList = dataList;
    }

    public List<AZItemEntity<T>> getDataList() {
        return mDataList;
    }

    /**
     * Position of the first row whose sort letters start with the given letter, or -1.
     */
    public int getSortLettersFirstPosition(String letter) {
        for (int i = 0; i < mDataList.size(); i++) {
            String sortLetters = mDataList.get(i).getSortLetters();
            // A case-insensitive prefix match that skips rows with null sort letters. "#" matches
            // only sort letters that start with "#".
            if (sortLetters != null && sortLetters.toUpperCase().startsWith(letter.toUpperCase())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The group title of a row: the first letter of its sort letters, upper case.
     */
    public String getTitle(int position) {
        String sortLetters = mDataList.get(position).getSortLetters();
        if (sortLetters == null || sortLetters.isEmpty()) {
            return "#";
        }
        // One code point, not one char, so a leading surrogate pair stays whole.
        return sortLetters.substring(0, sortLetters.offsetByCodePoints(0, 1)).toUpperCase();
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }
}
