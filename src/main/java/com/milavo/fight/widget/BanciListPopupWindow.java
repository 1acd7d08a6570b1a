/*
 * Shows a list of BanciInfo items in a popup, or an empty-state text when the list is empty, and
 * hands the tapped item to a caller-supplied listener. The constructor first calls init, which
 * inflates the layout and wires a vertical RecyclerView to a FightBanciInfoAdapter. It then calls
 * setPopupWindow to apply the window settings. That order matters because setPopupWindow installs
 * the view that init created. A tap dismisses the popup before calling the listener, and every
 * dismissal restores the host window's alpha to full opacity.
 */
package com.milavo.fight.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milavo.fight.R;
import com.milavo.fight.adapter.FightBanciInfoAdapter;
import com.milavo.fight.adapter.OnBanciItemClickListener;
import com.milavo.fight.entity.BanciInfo;

import java.util.List;

public class BanciListPopupWindow extends PopupWindow {

    private View                 view;
    private List<BanciInfo>      banciInfos;
    private RecyclerView         recyclerView;
    /**
     * Receives the chosen item; it must be set through setListener before the user can tap a row,
     * because the item click handler calls it directly.
     */
    private OnClickBanciListener listener;
    /**
     * Kept only so setBackgroundAlpha can reach the host window, so it must be an Activity.
     */
    private Context              context;
    private FightBanciInfoAdapter adapter;
    private TextView noTicket;

    public void setListener(OnClickBanciListener listener) {
        this.listener = listener;
    }

    public interface OnClickBanciListener {
        void onClickBanci(BanciInfo banciInfo);
    }

    public BanciListPopupWindow(final Context context, List<BanciInfo> banciInfos) {
        super(context);
        this.banciInfos = banciInfos;
        this.context = context;
        init(context);
        setPopupWindow();
    }

    @SuppressWarnings("deprecation")
    public void init(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.popupwindow_banci_list, null);
        recyclerView = view.findViewById(R.id.rcy_banci_info);
        noTicket = view.findViewById(R.id.no_ticket);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new FightBanciInfoAdapter(context);
        // An empty list never reaches the adapter; only the no_ticket view is made visible, and
        // the RecyclerView stays attached with no rows.
        if (banciInfos.size() > 0) {
            adapter.setBanciInfos(banciInfos);
        } else {
            noTicket.setVisibility(View.VISIBLE);
        }
        recyclerView.setAdapter(adapter);

        adapter.setListener(new OnBanciItemClickListener() {
            @Override
            public void onItemClick(BanciInfo banciInfo) {
                // Dismissing first means the dismiss listener has already reset the window alpha
                // to 1 by the time the caller handles the choice.
                dismiss();
                listener.onClickBanci(banciInfo);
            }
        });
    }

    @SuppressLint("InlinedApi")
    private void setPopupWindow() {
        this.setContentView(view);
        this.setFocusable(true);
        //设置弹出窗口的背景
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        //点击窗口外消失
        this.setOutsideTouchable(true);

        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * Sets the alpha of the whole host Activity window, where 1 is opaque and 0 is transparent;
     * the dismiss listener always sets it back to 1.
     */
    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }
}
