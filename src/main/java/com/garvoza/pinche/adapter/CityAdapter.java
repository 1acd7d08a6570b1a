/*
 * Lists county groups, each row showing the county name and a TagFlowLayout of that county's
 * stations as tags. Tapping a tag hands the matching station to the OnTagClickListener. setDatas
 * keeps the given list by reference and redraws every row. Each bind builds a new TagAdapter from
 * the row's station list.
 */
package com.garvoza.pinche.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evterel.component.utils.Log;
import com.garvoza.pinche.R;
import com.garvoza.pinche.entity.CitySelectResult;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends RecyclerView.Adapter<CityAdapter.CityViewHolder> {

  private Context context;
  private List<CitySelectResult.DataBean> datas;
  private OnTagClickListener              onTagClickListener;

  public CityAdapter(Context context) {
    this.context = context;
    datas = new ArrayList<>();
  }

  public void setDatas(List<CitySelectResult.DataBean> datas) {
    this.datas = datas;
    notifyDataSetChanged();
  }

  public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
    this.onTagClickListener = onTagClickListener;
  }

  @NonNull
  @Override
  public CityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

    View           view   = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_county,parent,false);

    return new CityViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull CityViewHolder holder, final int position) {
    holder.tvName.setText(datas.get(position).getCountryName());

    // A fresh TagAdapter on each bind refills the recycled flow layout with this row's stations.
    // The item_tag root is cast to TextView, so that layout's root must be a TextView.
    holder.flow.setAdapter(new TagAdapter<CitySelectResult.DataBean.StationVoBean>(datas.get(position).getStationVo()) {
      @Override
      public View getView(FlowLayout parent, int position, CitySelectResult.DataBean.StationVoBean o) {
        TextView view = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag,parent,false);
        view.setText(o.getName());
        return view;
      }
    });

    // The outer final position picks the county and position1 picks the tag within it; returning
    // true marks the click handled. The listener is called without a null check, so it must be set
    // before any tag is tapped.
    holder.flow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
      @Override
      public boolean onTagClick(View view, int position1, FlowLayout parent) {
        Log.e("CityAdapter","===="+position1+"====");
        onTagClickListener.onTagClickListener(datas.get(position).getStationVo().get(position1));
        return true;
      }
    });
  }

  @Override
  public int getItemCount() {
    return datas.size();
  }

  class CityViewHolder extends RecyclerView.ViewHolder {
    TagFlowLayout flow;
    TextView      tvName;

    public CityViewHolder(View view) {
      super(view);
      flow = view.findViewById(R.id.tf_item_city_flowlayout);
      tvName = view.findViewById(R.id.tv_item_city_name);
    }
  }

  /**
   * Receives the station behind a tapped tag.
   */
  public interface OnTagClickListener {
    void onTagClickListener(CitySelectResult.DataBean.StationVoBean stationVoBean);
  }
}
