/*
 * Abstract RecyclerView adapter that keeps its items in an internal list and stores one layout
 * resource id for subclasses, which supply view holder creation and binding. The item count is the
 * list size.
 */
package com.tordefen.lib_common.base;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int layoutId;
    private List<T> listInfo;

    public int getLayoutId() {
        return layoutId;
    }

    public BaseAdapter(int layoutId) {
        this.layoutId = layoutId;
        listInfo = new ArrayList<>();
    }

    /**
     * Returns the live list, so changes made through it reach the adapter without any notify call.
     */
    public List<T> getListInfo() {
        return listInfo;
    }

    /**
     * Appends rather than replaces, and does not notify the RecyclerView.
     */
    public void setListInfo(List<T> listInfo) {
        if (listInfo != null) {
            this.listInfo.addAll(listInfo);
        }
    }

    public T getItem(int position) {
        return listInfo.get(position);
    }

    public void addList(List<T> list) {
        if (list != null) {
            listInfo.addAll(list);
        }
        notifyDataSetChanged();
    }

    private void removeData(int position) {
        listInfo.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Clears first, so passing null leaves the adapter empty.
     */
    public void replaceList(List<T> list) {
        listInfo.clear();
        if (list != null) {
            listInfo.addAll(list);
        }
        notifyDataSetChanged();
    }




    @Override
    public int getItemCount() {
        return listInfo.size();
    }

}
