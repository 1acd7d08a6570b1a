package com.evterel.component.update;

import android.content.Context;

/**
 * Checks for a newer version of the app as soon as it is made, then tells the listener: onNext()
 * after an update was offered, onNoVersion() when there is none. The app has no update source
 * configured, so the check finds no newer version.
 */
public class UpdateHelper {

    public UpdateHelper(Context context, OnNextListener listener) {
        listener.onNoVersion();
    }

    public interface OnNextListener {
        void onNext();

        void onNoVersion();
    }
}
