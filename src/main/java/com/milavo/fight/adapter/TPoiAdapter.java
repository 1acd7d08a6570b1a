/*
 * Lists AMap POI search results in a RecyclerView, each row showing a place title and snippet plus
 * a confirm button that binding keeps hidden. Row 0 is highlighted and reported to
 * OnItemListener.onItem as soon as it is bound. Tapping any row reports it the same way, with its
 * holder, so the listener can change that row. The button, once made visible, reports through
 * onBtn. The listener is called without a null check, so setItemListener must come before any rows
 * are bound.
 */
package com.milavo.fight.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.milavo.fight.R;

import java.util.ArrayList;
import java.util.List;

public class TPoiAdapter extends RecyclerView.Adapter<TPoiAdapter.PoiViewHolder> {

    private Context context;
    private List<PoiItem> poiItems;

    private OnItemListener itemListener;

    public interface OnItemListener{
        void onItem(PoiItem item, PoiViewHolder holder);
        void onBtn(PoiItem item, View v);
    }

    public TPoiAdapter(Context context) {
        this.context = context;
        poiItems = new ArrayList<>();
    }

    public void setPoiItems(List<PoiItem> poiItems) {
        this.poiItems = poiItems;
        notifyDataSetChanged();
    }

    public void setItemListener(OnItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @NonNull
    @Override
    public PoiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address_select, parent, false);
        return new PoiViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull PoiViewHolder holder, final int position) {

        // Binding always hides the confirm button, so a button shown for an earlier item does not
        // carry over to a recycled row.
        holder.btnConfirm.setVisibility(View.GONE);
        holder.tvName.setText(poiItems.get(position).getTitle());
        holder.tvAddress.setText(poiItems.get(position).getSnippet());

        // Every bind of row 0 calls onItem again, for example when it scrolls back into view, and
        // paints the row with colorDesc.
        if (position == 0) {
            itemListener.onItem(poiItems.get(position), holder);
            holder.itemView.setBackground(new ColorDrawable(context.getResources().getColor(R.color.colorDesc)));
        } else {
            // Other rows get back the background saved when the holder was created, which undoes
            // the row-0 highlight on a recycled view.
            holder.itemView.setBackground(holder.defaultBackground);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemListener.onItem(poiItems.get(position), holder);
            }
        });

        holder.btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemListener.onBtn(poiItems.get(position), holder.btnConfirm);
            }
        });
    }

    @Override
    public int getItemCount() {
        return poiItems.size();
    }

    public class PoiViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public TextView tvAddress;
        public Button btnConfirm;
        private final Drawable defaultBackground;
        public PoiViewHolder(View itemView) {
            super(itemView);
            defaultBackground = itemView.getBackground();
            tvName = itemView.findViewById(R.id.tv_item_address_name);
            tvAddress = itemView.findViewById(R.id.tv_item_address_address);
            btnConfirm = itemView.findViewById(R.id.btn_item_address_select_confirm);
        }
    }
}
