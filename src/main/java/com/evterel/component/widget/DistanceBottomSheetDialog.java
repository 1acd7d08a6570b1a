package com.evterel.component.widget;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;

/**
 * Bottom sheet holding the given content view; subclasses bind its views in
 * {@link #initLayout(View)}, which runs from the constructor.
 */
public abstract class DistanceBottomSheetDialog extends BottomSheetDialog {

    public DistanceBottomSheetDialog(Context context, View contentView) {
        super(context);
        setContentView(contentView);
        initLayout(contentView);
    }

    public abstract void initLayout(View view);
}
