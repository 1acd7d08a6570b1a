/*
 * Lists passengers with name, ID card number and type, and gives each row an icon that toggles a
 * delete button. Tapping delete removes that passenger from the held list, rebinds every row and
 * hands the shortened list to OnDeleteListener. setPassengerData keeps the caller's list by
 * reference, so a removal also changes the caller's list.
 */
package com.garvoza.pinche.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvoza.pinche.R;
import com.garvoza.pinche.entity.PassengerBean;

import java.util.ArrayList;
import java.util.List;

public class CreatePassengerAdapter extends RecyclerView.Adapter<CreatePassengerAdapter.PassengerViewHolder> {

  private Context context;
  private List<PassengerBean.DataBean> passengerData;

  public CreatePassengerAdapter(Context context) {
    this.context = context;
    passengerData = new ArrayList<>();
  }

  public void setPassengerData(List<PassengerBean.DataBean> list) {
    this.passengerData = list;
    notifyDataSetChanged();
  }

  private OnDeleteListener listener;

  public void setListener(OnDeleteListener listener) {
    this.listener = listener;
  }

  @NonNull
  @Override
  public PassengerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

    View view = LayoutInflater.from(context).inflate(R.layout.item_act_carpool_create_passenger, parent, false);
    return new PassengerViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull PassengerViewHolder holder, final int position) {
    holder.tvName.setText(passengerData.get(position).getFriendName());
    holder.tvCardNumber.setText(passengerData.get(position).getFriendIdcard());
    holder.tvType.setText(passengerData.get(position).getFriendType());
    // Each bind resets the row to the select icon with delete hidden, so a rebind or recycle
    // closes any open delete button.
    holder.ivDelete.setImageResource(R.mipmap.xuanze);
    holder.tvDelete.setVisibility(View.GONE);

    holder.ivDelete.setOnClickListener(new View.OnClickListener() {
      @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
      @Override
      public void onClick(View v) {
        // The toggle state is read from the image itself. If the current drawable's constant state
        // equals that of a freshly loaded xuanze, the row switches to shanchu and shows delete;
        // otherwise it switches back. Context.getDrawable needs API 21, hence the RequiresApi
        // annotation.
        Drawable.ConstantState iv = holder.ivDelete.getDrawable().getCurrent().getConstantState();
        Drawable.ConstantState ivBlue = context.getDrawable(R.mipmap.xuanze).getConstantState();
        if (iv.equals(ivBlue)) {
          holder.ivDelete.setImageResource(R.mipmap.shanchu);
          holder.tvDelete.setVisibility(View.VISIBLE);
        } else {
          holder.ivDelete.setImageResource(R.mipmap.xuanze);
          holder.tvDelete.setVisibility(View.GONE);
        }
      }
    });

    holder.tvDelete.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // remove(Object) drops the first element equal to the item at the bound position.
        // notifyDataSetChanged then rebinds every row, which also closes every delete button.
        passengerData.remove(passengerData.get(position));
        notifyDataSetChanged();

        // The listener receives the same list instance after the removal, and it must be set
        // because no null check is made.
        listener.onDelete(passengerData);
      }
    });
  }

  @Override
  public int getItemCount() {
    return passengerData.size();
  }

  class PassengerViewHolder extends RecyclerView.ViewHolder {

    TextView  tvName;
    TextView  tvCardNumber;
    TextView  tvDelete;
    ImageView ivDelete;
    TextView  tvType;

    public PassengerViewHolder(View view) {
      super(view);
      tvName = view.findViewById(R.id.tv_item_carpool_create_passenger_name);
      tvCardNumber = view.findViewById(R.id.tv_item_carpool_create_passenger_card);
      tvDelete = view.findViewById(R.id.tv_item_carpool_create_passenger_delete);

      ivDelete = view.findViewById(R.id.iv_item_carpool_create_passenger_delete);
      tvType = view.findViewById(R.id.tv_item_carpool_create_passenger_type);
    }
  }

  /**
   * Receives the passenger list after each deletion.
   */
  public interface OnDeleteListener {
    void onDelete(List<PassengerBean.DataBean> datas);
  }

}
