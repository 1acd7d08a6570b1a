/*
 * Binds each CouponInfo's title and detail into two TextViews of the item layout given to the
 * constructor. The item-click method has an empty body, and context is only stored by setContext.
 */
package com.evterel.common.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evterel.common.R;
import com.evterel.common.entity.CouponInfo;

import java.util.List;

public class HomeCouponAdapter extends BaseQuickAdapter<CouponInfo, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener{

    public void setContext(Context context) {
        this.context = context;
    }

    private Context context;

    public HomeCouponAdapter(int layoutResId, @Nullable List<CouponInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponInfo item) {
        // Both ids must exist in the layout passed to the constructor; otherwise getView returns
        // null and setText throws.
        TextView tv_hone_coupon_detail = helper.getView(R.id.tv_item_home_coupon_detail);
        TextView tv_home_coupon_title = helper.getView(R.id.tv_item_home_coupon_title);
        tv_hone_coupon_detail.setText(item.getDetail());
        tv_home_coupon_title.setText(item.getTitle());
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }
}
