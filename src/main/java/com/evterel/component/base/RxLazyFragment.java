package com.evterel.component.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evterel.component.rxmvp.RxManager;

/**
 * Base of the fragments that load their data only once they are shown: after the view is built
 * (finishCreateView), lazyLoad() runs as soon as the fragment is visible to the user.
 */
public abstract class RxLazyFragment extends Fragment {

    protected RxManager mRxManager = new RxManager();

    private View parentView;

    private boolean isPrepared;

    public abstract int getLayoutResId();

    public abstract void finishCreateView(Bundle state);

    protected abstract void lazyLoad();

    protected abstract void loadData();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        parentView = inflater.inflate(getLayoutResId(), container, false);
        return parentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        finishCreateView(savedInstanceState);
        isPrepared = true;
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }

    /**
     * Runs lazyLoad() once per built view, when the view exists and the fragment is visible.
     */
    private void tryLazyLoad() {
        if (isPrepared && getUserVisibleHint()) {
            isPrepared = false;
            lazyLoad();
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int id) {
        return (T) parentView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isPrepared = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mRxManager.clear();
    }
}
