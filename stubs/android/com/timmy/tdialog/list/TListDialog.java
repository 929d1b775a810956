// Stand-in for the TDialog library (com.timmy.tdialog), which no registry here serves.
package com.timmy.tdialog.list;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.TBaseAdapter;
import com.timmy.tdialog.listener.OnViewClickListener;

/**
 * A TDialog whose layout holds a RecyclerView; the adapter fills it and reports item taps.
 */
public class TListDialog extends TDialog {

    private int orientation;
    private TBaseAdapter adapter;
    private TBaseAdapter.OnAdapterItemClickListener onAdapterItemClickListener;

    @Override
    @SuppressWarnings("unchecked")
    protected void bindView(View view) {
        super.bindView(view);
        RecyclerView recyclerView = findRecyclerView(view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), orientation, false));
        adapter.setTDialog(this);
        adapter.setOnAdapterItemClickListener(onAdapterItemClickListener);
        recyclerView.setAdapter(adapter);
    }

    /** The first RecyclerView in the layout (the library's layouts name it by id). */
    private static RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static class Builder {
        private final TListDialog dialog = new TListDialog();

        public Builder(FragmentManager fragmentManager) {
            dialog.fragmentManager = fragmentManager;
        }

        public Builder setListLayoutRes(@LayoutRes int layoutRes, int orientation) {
            dialog.layoutRes = layoutRes;
            dialog.orientation = orientation;
            return this;
        }

        public Builder setGravity(int gravity) {
            dialog.gravity = gravity;
            return this;
        }

        public Builder setDimAmount(float dimAmount) {
            dialog.dimAmount = dimAmount;
            return this;
        }

        public Builder setScreenWidthAspect(Context context, float widthAspect) {
            dialog.width = (int) (context.getResources().getDisplayMetrics().widthPixels * widthAspect);
            return this;
        }

        public Builder setTag(String tag) {
            dialog.tag = tag;
            return this;
        }

        public Builder setAdapter(TBaseAdapter adapter) {
            dialog.adapter = adapter;
            return this;
        }

        public Builder setOnAdapterItemClickListener(TBaseAdapter.OnAdapterItemClickListener listener) {
            dialog.onAdapterItemClickListener = listener;
            return this;
        }

        public Builder addOnClickListener(int... ids) {
            dialog.ids = ids;
            return this;
        }

        public Builder setOnViewClickListener(OnViewClickListener listener) {
            dialog.onViewClickListener = listener;
            return this;
        }

        public TListDialog create() {
            return dialog;
        }
    }
}
