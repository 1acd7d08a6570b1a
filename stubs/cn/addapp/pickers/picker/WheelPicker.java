// Stand-in for cn.addapp pickers' confirm popup: a bottom dialog with cancel / title / submit over the picker's wheels.
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class WheelPicker {
    protected final Activity activity;
    protected final float density;
    /** The wheels here are plain lists: they neither loop nor draw a 3D wheel. */
    protected boolean canLoop = true;
    protected boolean wheelModeEnable = true;
    protected int topPadding;
    protected int topHeight = 40;
    protected int topBackgroundColor = Color.WHITE;
    protected int topLineColor = 0xFF33B5E5;
    protected int topLineHeight = 1;
    protected CharSequence titleText = "";
    protected int titleTextColor = Color.BLACK;
    protected int titleTextSize = 14;
    protected int cancelTextColor = 0xFF33B5E5;
    protected int cancelTextSize = 14;
    protected int submitTextColor = 0xFF33B5E5;
    protected int submitTextSize = 14;
    protected int selectedTextColor = 0xFF0288CE;
    protected int unSelectedTextColor = 0xFFBBBBBB;
    protected int lineColor = 0xFF83CDE6;
    protected int backgroundColor = Color.WHITE;

    protected WheelPicker(Activity activity) {
        this.activity = activity;
        this.density = activity.getResources().getDisplayMetrics().density;
    }

    /**
     * Only stores the flag, and nothing in this stub reads it, while the library's setCanLoop
     * decides whether its wheels wrap from the last item round to the first.
     */
    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public void setWheelModeEnable(boolean wheelModeEnable) {
        this.wheelModeEnable = wheelModeEnable;
    }

    protected abstract View makeCenterView();

    protected abstract void onSubmit();

    protected int dp(int value) {
        return (int) (value * density);
    }

    public void show() {
        final Dialog dialog = new Dialog(activity);
        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(topBackgroundColor);
        bar.setPadding(0, dp(topPadding), 0, 0);
        TextView cancel = text("取消", cancelTextColor, cancelTextSize);
        TextView title = text(titleText, titleTextColor, titleTextSize);
        title.setGravity(Gravity.CENTER);
        TextView submit = text("确定", submitTextColor, submitTextSize);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        View line = new View(activity);
        line.setBackgroundColor(topLineColor);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(backgroundColor);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(topHeight) + dp(topPadding)));
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topLineHeight));
        root.addView(makeCenterView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(220)));

        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            onSubmit();
        });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private TextView text(CharSequence value, int color, int sizeSp) {
        TextView tv = new TextView(activity);
        tv.setText(value);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        tv.setPadding(dp(15), 0, dp(15), 0);
        return tv;
    }
}
