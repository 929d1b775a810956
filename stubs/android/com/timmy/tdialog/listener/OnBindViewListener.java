// Stand-in for the TDialog library (com.timmy.tdialog), which no registry here serves.
package com.timmy.tdialog.listener;

import com.timmy.tdialog.base.BindViewHolder;

public interface OnBindViewListener {
    void bindView(BindViewHolder viewHolder);
}
