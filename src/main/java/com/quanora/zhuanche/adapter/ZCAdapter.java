/*
 * Builds one ViewPager page per VehicleModel, each showing the model name and a picture loaded by
 * Glide from Config.IMG_SERVER plus the model's picture path, with a placeholder until the picture
 * arrives. setmList swaps in a new list and calls notifyDataSetChanged, and because
 * getItemPosition answers POSITION_NONE the pager drops every existing page and builds it again. A
 * tap on a page passes that page's model to the listener set through setImgSelectInterface.
 */
package com.quanora.zhuanche.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evterel.component.Config;
import com.quanora.zhuanche.R;
import com.quanora.zhuanche.entity.VehicleModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the vehicle models of one business type. Tapping a page chooses its model.
 */
public class ZCAdapter extends PagerAdapter {

    public interface ImgSelectInterface {
        void onImgSelect(VehicleModel vehicleModel);
    }

    private Fragment fragment;

    /**
     * Starts empty, so getCount returns 0 until setmList is called.
     */
    private List<VehicleModel> mList = new ArrayList<>();

    private ImgSelectInterface imgSelectInterface;

    public ZCAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setImgSelectInterface(ImgSelectInterface imgSelectInterface) {
        this.imgSelectInterface = imgSelectInterface;
    }

    /**
     * The caller's list is kept by reference rather than copied.
     */
    public void setmList(List<VehicleModel> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as its key, so comparing by identity is
        // enough.
        return view == object;
    }

    /**
     * Pages are rebuilt whenever the list changes.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        VehicleModel vehicleModel = mList.get(position);
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_zhuanche_car, container, false);
        ImageView carImg = view.findViewById(R.id.car_img);
        TextView carName = view.findViewById(R.id.car_name);
        carName.setText(vehicleModel.modelName);
        // Glide is bound to the fragment, so the load follows the fragment's lifecycle.
        Glide.with(fragment)
                .load(Config.IMG_SERVER + vehicleModel.modelPicture)
                .apply(new RequestOptions().placeholder(R.mipmap.ic_zhuanche_car_model))
                .into(carImg);
        // The listener field is read at tap time, so a listener set after the pages were built
        // still receives taps; while it is null, a tap does nothing.
        view.setOnClickListener(v -> {
            if (imgSelectInterface != null) {
                imgSelectInterface.onImgSelect(vehicleModel);
            }
        });
        // The view must be added here, and destroyItem removes that same view.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
