/*
 * Lists AMap search results (PoiItem) with their title and snippet. Each bind first hides the
 * confirm button. Row 0 is then handed to onItem with its holder so the host can style it, while
 * every other row is reset to a white background with the button hidden. Tapping a row calls
 * onItem, and tapping the confirm button calls onBtn. The listener must be set before data
 * arrives, because binding row 0 calls it at once.
 */
package com.garvoza.pinche.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.garvoza.pinche.R;

import java.util.ArrayList;
import java.util.List;

public class PoiAdapter extends RecyclerView.Adapter<PoiAdapter.PoiViewHolder> {

    private Context context;

    private List<PoiItem> poiItems;

    private OnItemListener itemListener;

    public PoiAdapter(Context context) {
        this.context = context;
        poiItems = new ArrayList<>();
    }

    /**
     * Keeps the list by reference and redraws. getItemCount calls size on it, so the list must not
     * be null.
     */
    public void setPoiItems(List<PoiItem> poiItems) {
        this.poiItems = poiItems;
        notifyDataSetChanged();
    }

    public void setItemListener(OnItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @NonNull
    @Override
    public PoiViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_address_select, viewGroup, false);
        return new PoiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final PoiViewHolder poiViewHolder, final int i) {
        // Hides the confirm button on each bind, because a recycled holder may still show it.
        poiViewHolder.btnConfirm.setVisibility(View.GONE);
        poiViewHolder.tvName.setText(poiItems.get(i).getTitle());
        poiViewHolder.tvAddress.setText(poiItems.get(i).getSnippet());

        // Row 0 goes to the listener on every bind, not only on a tap. This lets the host mark the
        // first result as the current choice.
        if (i == 0){
            itemListener.onItem(poiItems.get(i), poiViewHolder);
        }else {
            // Resets a recycled row that the listener may have highlighted earlier.
            poiViewHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
            poiViewHolder.btnConfirm.setVisibility(View.GONE);


        }

        poiViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the holder so the listener can change this row's background or button.
                itemListener.onItem(poiItems.get(i), poiViewHolder);
            }
        });

        poiViewHolder.btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the button view rather than the holder.
                itemListener.onBtn(poiItems.get(i), poiViewHolder.btnConfirm);
            }
        });

    }

    @Override
    public int getItemCount() {
        return poiItems.size();
    }
//extends RecyclerView.ViewHolder
    public class PoiViewHolder extends RecyclerView.ViewHolder{

        /**
         * Public so the listener, which receives the holder, can change these views.
         */
        public TextView tvName;
        public TextView tvAddress;
        public Button btnConfirm;
        public PoiViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_item_address_name);
            tvAddress = view.findViewById(R.id.tv_item_address_address);
            btnConfirm = view.findViewById(R.id.btn_item_address_select_confirm);
        }
    }

    /**
     * onItem gets the row's item and holder; onBtn gets the item and the confirm button.
     */
    public interface OnItemListener{
        void onItem(PoiItem item, PoiViewHolder holder);
        void onBtn(PoiItem item, View view);
    }
}
