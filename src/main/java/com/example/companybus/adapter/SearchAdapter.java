/*
 * Shows companies by name from CompanyBusInfoEntity rows and reports a tapped row's company
 * through OnItemClickListener. The list starts empty, and setData replaces it as a whole and
 * redraws every row.
 */
package com.example.companybus.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.companybus.R;
import com.example.companybus.entity.CompanyBusInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Company names found by the search. A click passes the company to the listener.
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder> {
    private Context context;
    /**
     * Empty until setData is called. setData keeps the given list itself, so later edits by the
     * caller show after a notify.
     */
    private List<CompanyBusInfoEntity.DataBean> data;
    private OnItemClickListener listener;

    public SearchAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
    }

    public void setData(List<CompanyBusInfoEntity.DataBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void OnItemClick(CompanyBusInfoEntity.DataBean dataBean);
    }

    @NonNull
    @Override
    public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_organization, parent, false);
        return new SearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchViewHolder holder, int position) {
        final CompanyBusInfoEntity.DataBean dataBean = data.get(position);
        holder.tvName.setText(dataBean.getCompanyName());
        // The lambda reads listener when the row is tapped, not when it is bound, so a later
        // setListener also covers rows already on screen.
        holder.itemView.setOnClickListener(v -> listener.OnItemClick(dataBean));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class SearchViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        SearchViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_item_search_orz_name);
        }
    }
}
