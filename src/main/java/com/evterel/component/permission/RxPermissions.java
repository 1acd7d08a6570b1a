/*
 * request() returns either Observable.just(true) or a PublishSubject that the headless
 * PermissionsFragment completes with one value when the system answers. The fragment is found by
 * its tag or added synchronously, so requestPermissions can be called on it at once. Each request
 * replaces the fragment's subject, so only the latest pending caller gets an answer.
 */
package com.evterel.component.permission;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.evterel.component.utils.PermissionUtil;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Runtime permissions as an Observable: request() emits true once when all permissions are held
 * (at once if they already are), else false. The system dialog is asked through a headless
 * fragment added to the activity, which receives the answer.
 */
public class RxPermissions {

    private static final String TAG = "RxPermissions";

    private FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        // Below API 23 permissions are granted at install time, so they count as held.
        return Build.VERSION.SDK_INT < 23 || PermissionUtil.hasPermissions(activity, permission);
    }

    public Observable<Boolean> request(String... permissions) {
        if (Build.VERSION.SDK_INT < 23 || PermissionUtil.hasPermissions(activity, permissions)) {
            return Observable.just(true);
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            // commitNow attaches the fragment right away; requestPermissions on an unattached
            // fragment would throw.
            fm.beginTransaction().add(fragment, TAG).commitNow();
        }
        PublishSubject<Boolean> subject = PublishSubject.create();
        // Overwrites any earlier pending subject, which then never emits.
        fragment.subject = subject;
        fragment.requestPermissions(permissions, 42);
        // A PublishSubject does not replay, so the caller must subscribe before the system
        // answers.
        return subject;
    }

    public static class PermissionsFragment extends Fragment {

        PublishSubject<Boolean> subject;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // An empty result, as when the request is interrupted, counts as denied: [] gives
            // false, [GRANTED, DENIED] false, [GRANTED, GRANTED] true.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            if (subject != null) {
                subject.onNext(granted);
                subject.onCompleted();
                // Cleared so that a second answer cannot emit into a completed subject.
                subject = null;
            }
        }
    }
}
