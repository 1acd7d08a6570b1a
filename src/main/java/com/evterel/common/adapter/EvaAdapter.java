package com.evterel.common.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evterel.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Evaluation tags of one score. One tag at a time can be checked; tapping it again unchecks it.
 */
public class EvaAdapter extends RecyclerView.Adapter<EvaAdapter.ViewHolder> {

    private Context context;
    private List<String> evas = new ArrayList<>();
    /**
     * Position of the checked tag, -1 when none is checked.
     */
    private int checkedPosition = -1;

    public EvaAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the tags and clears the check.
     */
    public void setEvas(List<String> evas) {
        this.evas = evas;
        checkedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * The checked tag, or "" when none is checked.
     */
    public String getCheckItem() {
        if (checkedPosition < 0 || checkedPosition >= evas.size()) {
            return "";
        }
        return evas.get(checkedPosition);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_eva, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.evaTv.setText(evas.get(position));
        holder.evaTv.setSelected(position == checkedPosition);
        holder.evaTv.setOnClickListener(v -> {
            int clicked = holder.getAdapterPosition();
            checkedPosition = clicked == checkedPosition ? -1 : clicked;
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return evas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView evaTv;

        ViewHolder(View itemView) {
            super(itemView);
            evaTv = itemView.findViewById(R.id.eva_tv);
        }
    }
}
