/*
 * Shows one tip image in a dialog with a close icon. initData binds the views and sizes the image.
 * setInfoList then uses Glide to load the image of the last AdvInfo in the list, whose address is
 * Config.IMG_SERVER followed by that item's elasticFrame.
 */
package com.evterel.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evterel.common.R;
import com.evterel.common.entity.AdvInfo;
import com.evterel.component.Config;
import com.evterel.component.utils.GlideRoundTransform;
import com.evterel.component.utils.Log;
import com.evterel.component.widget.CommonDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页提示弹出框
 */
public class HomeTipDialog extends CommonDialog {

    private ImageView ivClose;

    private ImageView ivTip;

    private List<AdvInfo> infoList = new ArrayList<>();

    public HomeTipDialog(Context context) {
        super(context, R.layout.activity_home_tip_dialog);
    }

    public void setInfoList(List<AdvInfo> infoList) {
        // ivTip is only assigned in initData, so this must run after the views are bound. The list
        // must also hold at least one item, because its last index is read.
        this.infoList = infoList;

        // The same default image stands in while loading, on error and when the address is null.
        // Both the original and the transformed image are cached on disk.
        RequestOptions requestOptions = new RequestOptions()
                .transform(new GlideRoundTransform())
                .placeholder(R.mipmap.default_img)
                .error(R.mipmap.default_img)
                .fallback(R.mipmap.default_img)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Log.e("HomeTipDialog",Config.IMG_SERVER +infoList.get(infoList.size()-1).elasticFrame);

        Glide.with(getContext())
                .load(Config.IMG_SERVER + infoList.get(infoList.size()-1).elasticFrame)
                .apply(requestOptions)
                .into(ivTip);
    }

    @Override
    public void initData(View view) {
        ivClose = view.findViewById(R.id.activity_home_dialog_iv);
        // The view with id activity_home_dialog_vp is used here as the tip ImageView.
        ivTip = view.findViewById(R.id.activity_home_dialog_vp);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The image is sized to 70% of the screen width, with height 4/3 of that width. A
        // 720-pixel screen gives 504 by 672.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivTip.getLayoutParams();
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        params.width = (int) (0.7 * width);
        params.height = (int) (0.7 * width / 3 * 4);
        ivTip.setLayoutParams(params);

    }
}
