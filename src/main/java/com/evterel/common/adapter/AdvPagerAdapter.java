/*
 * Feeds a ViewPager with one full-size ImageView per AdvInfo. Each image is loaded through Glide
 * from Config.IMG_SERVER plus an image path, with rounded corners and default_img as placeholder,
 * error and fallback. The isDialog flag is fixed at construction and makes every page use
 * elasticFrame instead of advertisementImg. setAdvInfos swaps the list, and getItemPosition makes
 * old pages be discarded. Each page object is the view itself, so destroyItem removes it directly.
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

public class AdvPagerAdapter extends PagerAdapter {

    /**
     * Starts empty, so getCount gives 0 before setAdvInfos. It can later hold null, which getCount
     * also treats as zero pages.
     */
    private List<AdvInfo> advInfos = new ArrayList<>();

    private boolean isDialog;

    public AdvPagerAdapter(boolean isDialog) {
        this.isDialog = isDialog;
    }

    /**
     * An empty list is put in place and announced first, so getItemPosition returns POSITION_NONE and
     * existing pages are dropped. The new list is then kept by reference, not copied.
     */
    public void setAdvInfos(List<AdvInfo> advInfos){
        if (this.advInfos != null){
            this.advInfos = new ArrayList<>();
            notifyDataSetChanged();
        }
        this.advInfos = advInfos;
        notifyDataSetChanged();
    }

    /**
     * Three adverts give three pages; a null list gives none instead of throwing.
     */
    public int getCount() {
        if (advInfos == null){
            return 0;
        }
        return advInfos.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Only an empty list forces POSITION_NONE; otherwise the PagerAdapter default
        // (POSITION_UNCHANGED) keeps the existing pages.
        if (advInfos != null && advInfos.size() == 0){
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView returned by instantiateItem, so this cast and removal undo
        // the addView made there.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // The page key and the page view are the same object.
        return view == o;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());

        // Set directly as well, so the page shows the default art before Glide applies its own
        // placeholder.
        imageView.setImageResource(R.mipmap.default_img);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        RequestOptions requestOptions = new RequestOptions()
                .transform(new GlideRoundTransform())
                .placeholder(R.mipmap.default_img)
                .error(R.mipmap.default_img)
                .fallback(R.mipmap.default_img)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // The path is appended to IMG_SERVER as is; with isDialog true, page 2 loads IMG_SERVER +
        // advInfos.get(2).elasticFrame.
        Glide.with(container.getContext())
                .load(Config.IMG_SERVER +
                        (isDialog ? advInfos.get(position).elasticFrame : advInfos.get(position).advertisementImg))
                .apply(requestOptions)
                .into(imageView);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        imageView.setOnClickListener(onClickListener);

        // The view is added to the container and returned as the page key that isViewFromObject
        // and destroyItem rely on.
        container.addView(imageView, params);
        return imageView;
    }

    private View.OnClickListener onClickListener;
}
