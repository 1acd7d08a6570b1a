/*
 * Feeds a ViewPager with one full-size ImageView per AdvInfo, but every page loads the
 * elasticFrame image of the last item in the list. Glide loads each image with rounded corners,
 * and default_img serves as placeholder, error and fallback. setAdvInfos swaps the list, and
 * getItemPosition makes old pages be discarded. Each page object is the view itself, so
 * destroyItem removes it directly.
 */
package com.evterel.common.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evterel.common.R;
import com.evterel.common.entity.AdvInfo;
import com.evterel.component.Config;
import com.evterel.component.utils.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class TipPagerAdapter extends PagerAdapter {

    /**
     * Starts empty; it may later hold null, which getCount treats as zero pages.
     */
    private List<AdvInfo> advInfos = new ArrayList<>();
    private boolean isDialog;

    public TipPagerAdapter(boolean isDialog) {
        this.isDialog = isDialog;
    }

    /**
     * An empty list is set and announced first, so pages are dropped through POSITION_NONE. The
     * new list is then kept by reference.
     */
    public void setAdvInfos(List<AdvInfo> advInfos) {
        if (this.advInfos != null) {
            this.advInfos = new ArrayList<>();
            notifyDataSetChanged();
        }
        this.advInfos = advInfos;
        notifyDataSetChanged();
    }

    public int getCount() {
        // A null list yields no pages instead of throwing.
        if (advInfos == null) {
            return 0;
        }
        return advInfos.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Only an empty list forces POSITION_NONE; otherwise the PagerAdapter default keeps the
        // existing pages.
        if (advInfos != null && advInfos.size() == 0) {
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView returned by instantiateItem, so this undoes the addView made
        // there.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());

        // Shown at once, before Glide applies its own placeholder.
        imageView.setImageResource(R.mipmap.default_img);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        RequestOptions requestOptions = new RequestOptions()
                .transform(new GlideRoundTransform())
                .placeholder(R.mipmap.default_img)
                .error(R.mipmap.default_img)
                .fallback(R.mipmap.default_img)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // 始终显示最后一条的弹框图片
        Glide.with(container.getContext())
                .load(Config.IMG_SERVER +
                        advInfos.get(advInfos.size() - 1).elasticFrame)
                .apply(requestOptions)
                .into(imageView);

        // Both dimensions are MATCH_PARENT, so the image fills the pager page.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        imageView.setOnClickListener(onClickListener);

        // The view is added and returned as the page key that isViewFromObject and destroyItem
        // rely on.
        container.addView(imageView, params);
        return imageView;
    }

    private View.OnClickListener onClickListener;
}
