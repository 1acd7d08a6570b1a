/*
 * Feeds a ViewPager a fixed list of ready-made page views. Each view is added to the pager when
 * its page is needed and removed when the pager drops that page.
 */
package com.milavo.xiaojian.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class OrderViewPagerAdapter extends PagerAdapter {

    private List<View> list;

    public OrderViewPagerAdapter(List<View> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0 pages, so the pager shows nothing.
        if (list != null && list.size() > 0) {
            return list.size();
        }
        return 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //将该位置的View从container中移除；页面超出缓存和预加载范围时由ViewPager自动调用
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The View itself serves as the page key, which is why isViewFromObject compares by
        // identity; the view must not already have a parent, or addView throws.
        container.addView(list.get(position));

        //返回与该位置对应的View
        return list.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        //在notifyDataSetChanged时执行，返回POSITION_NONE使页面重新创建
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
