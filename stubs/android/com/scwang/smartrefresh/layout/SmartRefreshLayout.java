// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry here serves.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

/**
 * Wraps its one content child and keeps the refresh / load-more state. autoRefresh() and
 * autoLoadmore() start a refresh or a load-more and call the listener; the finish calls end it,
 * after the given delay in ms. A pull down at the top of the content refreshes, a pull up at its
 * end loads more. There is no header or footer.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int NONE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int state = NONE;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean loadmoreFinished;
    private OnRefreshListener refreshListener;
    private OnRefreshLoadmoreListener loadmoreListener;
    private float downY;
    private boolean atTop;
    private boolean atEnd;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        refreshListener = listener;
        loadmoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        return autoRefresh(0);
    }

    /** Starts a refresh when idle and refresh is enabled; false otherwise. */
    @Override
    public boolean autoRefresh(int delayed) {
        if (state != NONE || !enableRefresh) {
            return false;
        }
        Runnable start = new Runnable() {
            @Override
            public void run() {
                state = REFRESHING;
                if (refreshListener != null) {
                    refreshListener.onRefresh(SmartRefreshLayout.this);
                }
            }
        };
        if (delayed > 0) {
            handler.postDelayed(start, delayed);
        } else {
            start.run();
        }
        return true;
    }

    /** Starts a load-more when idle, load-more is enabled and there is more data; false otherwise. */
    @Override
    public boolean autoLoadmore() {
        if (state != NONE || !enableLoadmore || loadmoreFinished) {
            return false;
        }
        state = LOADING;
        if (loadmoreListener != null) {
            loadmoreListener.onLoadmore(this);
        }
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        finish(REFRESHING, delayed, false);
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        // As with finishRefresh(), the library waits about a second here; this ends at once.
        return finishLoadmore(0);
    }

    @Override
    public SmartRefreshLayout finishLoadmore(int delayed) {
        finish(LOADING, delayed, false);
        return this;
    }

    /** Ends the load-more and refuses further ones until resetNoMoreData(). */
    @Override
    public SmartRefreshLayout finishLoadmoreWithNoMoreData() {
        finish(LOADING, 0, true);
        return this;
    }

    @Override
    public SmartRefreshLayout resetNoMoreData() {
        loadmoreFinished = false;
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return state == REFRESHING;
    }

    @Override
    public boolean isLoading() {
        return state == LOADING;
    }

    /**
     * The pull gesture: a drag that starts where the content can't scroll up and goes down 60dp or
     * more refreshes on release; one that starts where it can't scroll down and goes up as far
     * loads more. The content gets every touch as well.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float threshold = 60 * getResources().getDisplayMetrics().density;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            atTop = !getChildAt(0).canScrollVertically(-1);
            atEnd = !getChildAt(0).canScrollVertically(1);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && atTop && event.getY() - downY >= threshold) {
            autoRefresh();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && atEnd && downY - event.getY() >= threshold) {
            autoLoadmore();
        }
        super.dispatchTouchEvent(event);
        return true;
    }

    private void finish(final int from, int delayed, final boolean noMoreData) {
        Runnable end = new Runnable() {
            @Override
            public void run() {
                if (state == from) {
                    state = NONE;
                }
                if (noMoreData) {
                    loadmoreFinished = true;
                }
            }
        };
        if (delayed > 0) {
            handler.postDelayed(end, delayed);
        } else {
            end.run();
        }
    }
}
