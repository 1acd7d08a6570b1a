/*
 * Lists message notices, showing each one's title and content in a row, and hands the tapped
 * notice's bean to a listener. setData replaces the list and refreshes the whole RecyclerView at
 * once, so the caller needs no separate notify call.
 */
package com.milavo.xiaojian.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavo.xiaojian.R;
import com.milavo.xiaojian.entity.MessageBean;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder>{

    private Context context;
    /**
     * Initially empty so the list shows no rows until setData; afterwards it holds the caller's
     * list itself, not a copy.
     */
    private List<MessageBean.DataBean> data;
    private OnItemClickListener listener;

    public MessageAdapter(Context context) {
        this.context = context;
        this.data = new ArrayList<>();
    }

    public void setData(List<MessageBean.DataBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the layout_ attributes on the item's root are applied.
        return new MessageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_act_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, final int position) {
        holder.tvTitle.setText(String.valueOf(data.get(position).getNotice_title()));
        holder.tvContent.setText(data.get(position).getNotice_content());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the bean up again at click time, using the position fixed when the row was
                // bound. The listener is called without a null check, so setListener must come
                // before the first tap.
                listener.onItemClick(data.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder{

        TextView tvTitle;
        TextView tvContent;

        public MessageViewHolder(@NonNull View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tv_item_act_message_title);
            tvContent = itemView.findViewById(R.id.tv_item_act_message_content);
        }
    }

    /**
     * Receives the notice object itself rather than its index, so the caller needs no access to
     * the adapter's list.
     */
    public interface OnItemClickListener{
        void onItemClick(MessageBean.DataBean data);
    }
}
