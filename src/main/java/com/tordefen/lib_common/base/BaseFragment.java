package com.tordefen.lib_common.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.tordefen.lib_common.R;
import com.tordefen.lib_common.view.layout.StateLayout;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

/**
 * Base of the app's fragments: the page inside a StateLayout (loading, empty, error, content) and
 * requests bound to the fragment's life.
 */
public abstract class BaseFragment extends RxFragment {

    public View mBaseView;
    public StateLayout stateLayout;
    /** The activity while the fragment is attached, else null. */
    public Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so work that finishes after detaching must check mContext for null
        // before use.
        mContext = null;
    }

    public BaseActivity getBaseActivity() {
        // Null when the fragment is detached. The cast fails if the host activity does not extend
        // BaseActivity.
        return (BaseActivity) getActivity();
    }

    /**
     * The page's layout goes into a StateLayout; mBaseView is the whole, which onCreateView returns.
     */
    public void initSuccessfulView(int reId) {
        // Inflated without a parent, so the layout_* attributes on the root of each inflated
        // layout are ignored.
        mBaseView = LayoutInflater.from(getActivity()).inflate(R.layout.base_state_layout, null);
        stateLayout = mBaseView.findViewById(R.id.stateLayout);
        stateLayout.bindSuccessView(LayoutInflater.from(getActivity()).inflate(reId, null));
    }

    /**
     * Work runs on the io scheduler and results arrive on the main thread, so callbacks may touch
     * views. The stream ends when the fragment is destroyed, and its callbacks stop then.
     */
    public <T> ObservableTransformer<T, T> applySchedulers() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(@NonNull Observable<T> upstream) {
                return upstream
                        .compose(bindUntilEvent(FragmentEvent.DESTROY))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
