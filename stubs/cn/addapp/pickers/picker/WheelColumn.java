// Stand-in for cn.addapp pickers' wheel view: a list column whose tapped row becomes the selected item.
package cn.addapp.pickers.picker;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row is selected only when tapped, and scrolling alone changes nothing, unlike the library's
 * wheel view, which selects the item left at its centre when a scroll stops.
 */
class WheelColumn extends ListView {
    interface OnPick {
        void onPick(int index, String item);
    }

    private List<String> items = new ArrayList<>();
    private int selected;
    private OnPick onPick;

    WheelColumn(Context context, final int selectedColor, final int unselectedColor, int lineColor) {
        super(context);
        setDivider(new ColorDrawable(lineColor));
        setDividerHeight(1);
        final int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setPadding(pad, pad, pad, pad);
                tv.setTextColor(position == selected ? selectedColor : unselectedColor);
                tv.setText(items.get(position));
                return tv;
            }
        };
        setAdapter(adapter);
        setOnItemClickListener((parent, view, position, id) -> {
            selected = position;
            adapter.notifyDataSetChanged();
            if (onPick != null) {
                onPick.onPick(position, items.get(position));
            }
        });
    }

    void setOnPick(OnPick onPick) {
        this.onPick = onPick;
    }

    void setItems(List<String> items, int selected) {
        this.items = items;
        this.selected = selected;
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
        setSelection(selected);
    }

    int getSelected() {
        return selected;
    }
}
