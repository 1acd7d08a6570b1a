/*
 * Base fragment that caches its host activity on attach and gives subclasses two helpers to open
 * another activity, with or without a Bundle.
 */
package com.milavo.xiaojian.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment {

    public Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set after super.onAttach, so getActivity() already returns the host; subclasses read
        // mActivity from onViewCreated on, which runs later.
        mActivity = getActivity();
    }

    public void toTargetActivity(Class<?> cls) {
        startActivity(new Intent(mActivity, cls));
    }

    /**
     * The bundle goes under the extra "bundle", where the target screens read it.
     */
    public void toTargetBundleActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(mActivity, cls);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }
}
