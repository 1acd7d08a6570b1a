/*
 * Shows a list of ads as pages of a ViewPager inside a CommonDialog with a close icon. The list
 * given to the constructor is passed to an AdvPagerAdapter in initData, and the getters give
 * callers the pager and the adapter.
 */
package com.evterel.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evterel.common.R;
import com.evterel.common.adapter.AdvPagerAdapter;
import com.evterel.common.entity.AdvInfo;
import com.evterel.component.widget.CommonDialog;

import java.util.List;

public class HomeDialog extends CommonDialog {

    private ViewPager activityHomeDialogVp;
    private AdvPagerAdapter dialogPagerAdapter;
    private List<AdvInfo> infoList;

    public HomeDialog(@NonNull Context context , List<AdvInfo> infoList) {
        super(context, R.layout.activity_home_dialog);
        this.infoList = infoList;
    }

    @Override
    public void initData(View view) {
        activityHomeDialogVp = view.findViewById(R.id.activity_home_dialog_vp);
        ImageView ivClose = view.findViewById(R.id.activity_home_dialog_iv);
        ivClose.setOnClickListener(v -> {
            dismiss();
        });

        // This cast requires the pager's parent to be a LinearLayout. Width is 70% of the full
        // screen width, and height is that width times 4/3. For a 1080-pixel screen, 0.7 × 1080 =
        // 756 wide and 756 / 3 × 4 = 1008 high.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) activityHomeDialogVp.getLayoutParams();
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        params.width = (int) (0.7 * width);
        params.height = (int) (0.7 * width / 3 * 4);
        activityHomeDialogVp.setLayoutParams(params);

        dialogPagerAdapter = new AdvPagerAdapter(true);
        activityHomeDialogVp.setAdapter(dialogPagerAdapter);

        // The list comes from the constructor and is only handed to the adapter here, once the
        // pager exists.
        dialogPagerAdapter.setAdvInfos(infoList);
    }

    public ViewPager getActivityHomeDialogVp() {
        return activityHomeDialogVp;
    }

    public AdvPagerAdapter getDialogPagerAdapter() {
        return dialogPagerAdapter;
    }

}
