/*
 * Shows one RecyclerView row per county from CitySelectResult data, each with the county name and
 * a TagFlowLayout of its stations as tags. A tapped tag is turned back into its StationVoBean from
 * the row position and the tag index, then passed to the OnTagClickListener.
 */
package com.milavo.fight.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evterel.component.utils.Log;
import com.milavo.fight.R;
import com.milavo.fight.entity.CitySelectResult;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class TCityAdapter extends RecyclerView.Adapter<TCityAdapter.CityViewHolder> {

    private Context context;
    private List<CitySelectResult.DataBean> datas;
    private OnTagClickListener onTagClickListener;
    public interface OnTagClickListener {
        void onTagClickListener(CitySelectResult.DataBean.StationVoBean stationBean);
    }

    public TCityAdapter(Context context) {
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
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_county, parent, false);
        return new CityViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull CityViewHolder holder, final int position) {
        holder.tvName.setText(datas.get(position).getCountryName());
        // A new TagAdapter is built on every bind, so a recycled row shows only the stations of
        // its current county. Its getView inflates one TextView per station, and its position
        // parameter is the tag index, which hides the row position.
        holder.flow.setAdapter(new TagAdapter<CitySelectResult.DataBean.StationVoBean>(datas.get(position).getStationVo()) {

            @Override
            public View getView(FlowLayout parent, int position, CitySelectResult.DataBean.StationVoBean stationVoBean) {
                TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag, parent, false);
                tv.setText(stationVoBean.getName());
                return tv;
            }
        });

        holder.flow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position1, FlowLayout parent) {
                Log.e("TCityAdapter", "====" + position1 + "====");
                onTagClickListener.onTagClickListener(datas.get(position).getStationVo().get(position1));
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, which only setDatas(null) can cause, counts as zero rows.
        if (datas != null)
            return datas.size();
        return 0;
    }

    class CityViewHolder extends RecyclerView.ViewHolder {
        TagFlowLayout flow;
        TextView tvName;
        public CityViewHolder(View itemView) {
            super(itemView);
            flow = itemView.findViewById(R.id.tf_item_city_flowlayout);
            tvName = itemView.findViewById(R.id.tv_item_city_name);
        }
    }
}
