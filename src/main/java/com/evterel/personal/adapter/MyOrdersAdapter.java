/*
 * Lists a user's ride orders of several service kinds in a RecyclerView, under a header row that
 * opens the cancelled-order list. The caller supplies a list of IType items through setList, and
 * each item's getIType value picks the layout: 100000 gives the header and any other value gives
 * an order row. Binding an order row turns its serviceType and numeric status into a business
 * label, a status text from getStatus, and a payment line whose visibility depends on both.
 * Tapping a row uses ARouter to open an evaluation, detail or follow-up screen chosen by the same
 * serviceType and status pair. That screen gets either the order id or the whole order serialized
 * to JSON with Gson.
 */
package com.evterel.personal.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evterel.component.utils.TimeUtil;
import com.evterel.personal.R;
import com.evterel.personal.activity.MyCancelOrderListActivity;
import com.evterel.personal.entity.MyOrderBean;
import com.evterel.personal.interfaces.IType;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are expected to be of two view types only: 100000 for the header and 100001 for an order.
 * The bind step sends any type other than 100001 to the header branch, which casts the holder to
 * HeaderHolder.
 */
public class MyOrdersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Mixed header and order items. Order items are cast to MyOrderBean when bound.
     */
    private List<IType> list;
    /**
     * Used to start MyCancelOrderListActivity from the header, so it must be able to start an
     * activity without a new-task flag, as an Activity can.
     */
    private Context context;

    /**
     * Starts with an empty list, so getItemCount is 0 until setList is called.
     */
    public MyOrdersAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    /**
     * Keeps the caller's list reference as given and redraws every row rather than computing a
     * diff.
     */
    public void setList(List<IType> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Each item reports its own view type, which decides both the layout inflated and the branch
     * taken when binding.
     */
    @Override
    public int getItemViewType(int position) {
        return list.get(position).getIType();
    }

    /**
     * Types other than 100000 inflate the order-row layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 100000: header item
        if (viewType == 100000) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_my_orders_header, parent, false);
            return new HeaderHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_p_my_order_list, parent, false);
        return new NotifityHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null entry returns before binding, so its row keeps whatever a recycled holder last
        // showed.
        IType bean = list.get(position);
        if (bean == null) {
            return;
        }
        // 100001: order item
        if (holder.getItemViewType() == 100001) {


            // The cast relies on every item of type 100001 being a MyOrderBean.
            MyOrderBean itemBean = (MyOrderBean) bean;
            NotifityHolder notifityHolder = (NotifityHolder) holder;
            // Only the seven service types below set the label and status. A non-null value
            // outside them leaves these two views unchanged.
            if (itemBean.serviceType != null) {
                if (itemBean.serviceType.equals("special")) {
                    notifityHolder.orderBusinessTypeTv.setText("专车");
                    notifityHolder.orderTypeTv.setText(getStatus(notifityHolder, "special", itemBean.status));
                }
                else if (itemBean.serviceType.equals("cityline")) {
                    notifityHolder.orderBusinessTypeTv.setText("城际专线");
                    notifityHolder.orderTypeTv.setText(getStatus(notifityHolder, "cityline", itemBean.status));
                }
                else if (itemBean.serviceType.equals("taxi")) {
                    notifityHolder.orderBusinessTypeTv.setText("出租车");
                    notifityHolder.orderTypeTv.setText(getStatus(notifityHolder, "taxi", itemBean.status));
                }
                else if (itemBean.serviceType.equals("chartered")) {
                    notifityHolder.orderBusinessTypeTv.setText("定制包车");
                    notifityHolder.orderTypeTv.setText(getStatus(notifityHolder, "chartered", itemBean.status));
                }
                else if (itemBean.serviceType.equals("rental")) {
                    notifityHolder.orderBusinessTypeTv.setText("包车租车");
                    notifityHolder.orderTypeTv.setText(getStatus(notifityHolder, "rental", itemBean.status));
                }
                else if (itemBean.serviceType.equals("country")) {
                    // Both branches set the same label, so a country order's label does not depend
                    // on orderType.
                    if (TextUtils.equals(itemBean.orderType, "custom")){
                        notifityHolder.orderBusinessTypeTv.setText("定制班车");
                    }else {
                        notifityHolder.orderBusinessTypeTv.setText("定制班车");
                    }
                    notifityHolder.orderTypeTv.setText(getStatus(notifityHolder, "country", itemBean.status));
                }
                else if (itemBean.serviceType.equals("carpool")){
                    notifityHolder.orderBusinessTypeTv.setText("城际拼车");
                    notifityHolder.orderTypeTv.setText(getStatus(notifityHolder, "carpool", itemBean.status));
                }
            } else {
                // With no service type, the business label, status text and amount are cleared.
                notifityHolder.orderBusinessTypeTv.setText("");
                notifityHolder.orderTypeTv.setText("");
                notifityHolder.orderMoneyTv.setVisibility(View.INVISIBLE);
            }
            // Normalised to an empty string so the comparisons below and in the click lambda
            // cannot hit null. It is effectively final, which lets the lambda capture it.
            String serviceType = itemBean.serviceType == null ? "" : itemBean.serviceType;
            // For special and taxi, status 30 (arrived at destination) is the first completed
            // state. For example, status 25 hides the amount, while 35 (settled) shows it.
            // INVISIBLE keeps the view's space in the layout, so rows keep the same height.
            if (serviceType.equals("special") || serviceType.equals("taxi")){
                if (itemBean.status < 30) {
                    //订单未完成
                    notifityHolder.orderMoneyTv.setVisibility(View.INVISIBLE);
                } else {
                    //订单完成可以显示结算金额
                    notifityHolder.orderMoneyTv.setVisibility(View.VISIBLE);
                    if (itemBean.orderFee != null){
                        // Special and taxi show realPay, while cityline and carpool show
                        // budgetFee. With no orderFee, the text is cleared.
                        notifityHolder.orderMoneyTv.setText("支付金额：" + itemBean.orderFee.realPay + "元");
                    } else {
                        notifityHolder.orderMoneyTv.setText("");
                    }
                }
            }else if (serviceType.equals("cityline") || serviceType.equals("carpool")){
                // Cityline and carpool show the amount at every status.
                notifityHolder.orderMoneyTv.setVisibility(View.VISIBLE);
                if (itemBean.orderFee != null){
                    notifityHolder.orderMoneyTv.setText("支付金额：" + itemBean.orderFee.budgetFee + "元");
                } else {
                    notifityHolder.orderMoneyTv.setText("");
                }
            }else if (serviceType.equals("country")){
                // Country, chartered and rental rows never show an amount. Because holders are
                // recycled, the visibility is set here explicitly rather than relying on a
                // default.
                notifityHolder.orderMoneyTv.setVisibility(View.INVISIBLE);
            }else if (serviceType.equals("chartered") || serviceType.equals("rental")){
                notifityHolder.orderMoneyTv.setVisibility(View.INVISIBLE);
            }
            // bookTime is formatted by TimeUtil.YearMonHm. Start and end addresses are read from
            // getStartSite and getEndSite without a null check.
            notifityHolder.orderTimeTv.setText(TimeUtil.YearMonHm(itemBean.bookTime));
            notifityHolder.orderStartTv.setText(itemBean.getStartSite().address);
            notifityHolder.orderEndTv.setText(itemBean.getEndSite().address);
            notifityHolder.orderId.setText("订单号:" + itemBean.orderNo);

            // A new listener is set on each bind, replacing the one from the order this recycled
            // holder showed before. If serviceType matches no branch, the tap does nothing.
            holder.itemView.setOnClickListener((View v) -> {
                    if (serviceType.equals("special") || serviceType.equals("taxi")) {
                        // Status 35 means settled for special and taxi, so the tap opens the
                        // evaluation screen keyed by order id. The driver photo is passed as an
                        // empty string.
                        if (itemBean.status == 35) {
                            ARouter.getInstance().build("/common/EvaActivity")
                                    .withLong("orderId", itemBean.id)
                                    .withString("driverPhoto", "")
                                    .withString("driverName", itemBean.driverName)
                                    .navigation();
                        }

                        else if (serviceType.equals("special")) {
                            // Any other special status opens the live-order screen with the whole
                            // bean as JSON and the start-service flag set.
                            ARouter.getInstance().build("/zhuanche/ZhuancheActivity")
                                    .withString("zhuancheOrder", new Gson().toJson(itemBean))
                                    .withBoolean("isStartServiceZhuanChe", true)
                                    .navigation();


                        }
                        else if (serviceType.equals("taxi")) {

                            ARouter.getInstance().build("/taxi/TaxiActivity")
                                    .withString("taxiOrder", new Gson().toJson(itemBean))
                                    .navigation();

                        }

                    }

                    else if (serviceType.equals("cityline")) {
                        // For cityline, 25 means arrived, and it leads to evaluation. The same
                        // number means heading to the destination for special, so each status code
                        // must be read per service type.
                        if (itemBean.status == 25) {
                            ARouter.getInstance().build("/common/EvaActivity")
                                    .withLong("orderId", itemBean.id)
                                    .withString("driverPhoto", "")
                                    .withString("driverName", itemBean.driverName)
                                    .navigation();
                        }
                        else {
                            ARouter.getInstance().build("/cityline/CitylineActivity")
                                    .withString("citylineOrder", new Gson().toJson(itemBean))
                                    .navigation();

                        }
                    }


                    else if (serviceType.equals("country")) {
                        // Status 1 means unpaid for country orders, so the tap opens the
                        // confirm-order screen with type 1. Any later status opens the bus screen.
                        if (itemBean.status == 1) {
                            ARouter.getInstance().build("/dzbus/DZBusConfirmOrderActivity")
                                    .withLong("order_id", itemBean.id)
                                    .withInt("type", 1)
                                    .navigation();
                        }
                        else {
                            ARouter.getInstance().build("/dzbus/BusActivity")
                                    .withString("busOrder", new Gson().toJson(itemBean))
                                    .navigation();
                        }

                    }
                    else if (serviceType.equals("chartered") || serviceType.equals("rental")) {
                        // Chartered and rental share the special status table, so 35 (settled)
                        // again leads to evaluation. Otherwise the service type picks the detail
                        // screen.
                        if (itemBean.status == 35) {
                            ARouter.getInstance().build("/common/EvaActivity")
                                    .withLong("orderId", itemBean.id)
                                    .withString("driverPhoto", "")
                                    .withString("driverName", itemBean.driverName)
                                    .navigation();
                        }
                        else {
                            if (serviceType.equals("chartered")) {
                                ARouter.getInstance().build("/baoche/BaocheActivity")
                                        .withString("baocheOrder", new Gson().toJson(itemBean))
                                        .navigation();

                            }
                            else if (serviceType.equals("rental")) {
                                ARouter.getInstance().build("/rental/RentalActivity")
                                        .withString("rentalOrder", new Gson().toJson(itemBean))
                                        .navigation();

                            }

                        }

                    }
                    else if (serviceType.equals("carpool")) {
                        // Carpool status 1 (unpaid) goes to the create-info screen with the order
                        // id. Any other status opens the carpool screen with the JSON order.
                        if (itemBean.status == 1) {
                            ARouter.getInstance().build("/pinche/CreateInfoActivity").withLong("orderId", itemBean.id).navigation();
                        }
                        else {
                            ARouter.getInstance().build("/pinche/PincheActivity").withString("pincheOrder", new Gson().toJson(itemBean))
                                    .withBoolean("isStartServicePinche", true)
                                    .navigation();
                        }

                    }
                });
        } else {
            // Only the cancel-list text is wired up. The header holds no data from the list item.
            HeaderHolder headerHolder = (HeaderHolder) holder;
            headerHolder.orderBusinessTvCancelList.setOnClickListener((view) -> {
                Intent intent = new Intent(context, MyCancelOrderListActivity.class);
                context.startActivity(intent);
            });
        }
    }

    /**
     * Maps a status code to display text using one of four tables, chosen by service type. A code
     * or service type not in its table gives an empty string. The holder argument is not read.
     */
    private String getStatus(NotifityHolder holder, String serviceType, int status) {
        String typeStr = "";
        // Special, taxi, chartered and rental share one table in steps of 5 from 1 to 45, ending
        // in settled (35), evaluated (40) and cancelled (45).
        if (serviceType.equals("special") || serviceType.equals("taxi") || serviceType.equals("chartered") || serviceType.equals("rental")) {
            if (status == 1) {
                typeStr = "新订单";

            } else if (status == 5) {
                typeStr = "已派单";

            } else if (status == 10) {
                typeStr = "已接单";
            } else if (status == 15) {
                typeStr = "前往预约地";

            } else if (status == 20) {
                typeStr = "到达预约地";

            } else if (status == 25) {
                typeStr = "前往目的地";

            } else if (status == 30) {
                typeStr = "到达目的地";

            } else if (status == 35) {
                typeStr = "已结算";

            } else if (status == 40) {
                typeStr = "已评价";

            }else if (status == 45){
                typeStr = "已销单";
            }

        } else if (serviceType.equals("cityline")) {
            if (status == 1) {
                typeStr = "新订单";
            } else if (status == 5) {
                typeStr = "已支付";
            } else if (status == 10) {
                typeStr = "等待接人";
            } else if (status == 15) {
                typeStr = "等待出发";
            } else if (status == 20) {
                typeStr = "跳过执行";
            } else if (status == 25) {
                typeStr = "已到达";
            } else if (status == 30) {
                typeStr = "已评价";
            } else if (status == 35) {
                typeStr = "已退票";
            }
        } else if (serviceType.equals("country")) {
            if (status == 1) {
                typeStr = "未支付";
            }
            else if (status == 5) {
                typeStr = "未开始";
            }
            else if (status == 6) {
                typeStr = "等待上车";
            }
            else if (status == 8) {
                typeStr = "验票中";
            }
            else if (status == 10) {
                typeStr = "行程中";
            }
            else if (status == 15) {
                typeStr = "已到达";
            }
            else if (status == 20) {
                typeStr = "已失效/已跳过";
            }
            else if (status == 25) {
                typeStr = "已评价";
            }
            else if (status == 30) {
                typeStr = "已消单";

            }
        } else if (serviceType.equals("carpool")) {
            if (status == 1) {
                typeStr = "未支付";

            } else if (status == 5) {
                typeStr = "未开始";

            } else if (status == 10) {
                typeStr = "已指派";

            } else if (status == 15) {
                typeStr = "前往预约地";

            } else if (status == 20) {
                typeStr = "开始等待";

            } else if (status == 25) {
                typeStr = "执行中";

            } else if (status == 30) {
                typeStr = "未评价";

            }else if (status == 35) {
                typeStr = "已跳过/已失效";

            } else if (status == 40) {
                typeStr = "已评价";

            } else if (status == 45) {
                typeStr = "已取消";

            }

        }
        return typeStr;
    }

    @Override
    public int getItemCount() {
        // Counts header and order items together.
        return list.size();
    }

    /**
     * Holds the views of one order row, looked up once at creation so binding does no findViewById
     * calls.
     */
    class NotifityHolder extends RecyclerView.ViewHolder {

        TextView orderBusinessTypeTv;
        TextView orderTypeTv;
        TextView orderTimeTv;
        TextView orderStartTv;
        TextView orderEndTv;
        TextView orderMoneyTv;

        TextView orderId;
        /**
         * Same object as itemView. It is not read in the shown binding code.
         */
        View rootView;

        public NotifityHolder(View itemView) {
            super(itemView);
            orderBusinessTypeTv = itemView.findViewById(R.id.order_business_type_tv);
            orderTypeTv = itemView.findViewById(R.id.order_type_tv);
            orderTimeTv = itemView.findViewById(R.id.order_time_tv);
            orderStartTv = itemView.findViewById(R.id.order_start_tv);
            orderEndTv = itemView.findViewById(R.id.order_end_tv);
            orderMoneyTv = itemView.findViewById(R.id.order_money_tv);
            rootView = itemView;
            orderId = itemView.findViewById(R.id.tv_item_order_id);
        }
    }

    /**
     * Holds the header row. Its cancel-list text is the only view given a listener when bound.
     */
    class HeaderHolder extends RecyclerView.ViewHolder {

        TextView orderBusinessTvCancelList;
        RelativeLayout orderBusinessLlTop;

        public HeaderHolder(View itemView) {
            super(itemView);
            orderBusinessTvCancelList = itemView.findViewById(R.id.order_business_tv_cancel_list);
            orderBusinessLlTop = itemView.findViewById(R.id.order_business_ll_top);
        }
    }
}
