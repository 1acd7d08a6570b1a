package com.garvoza.pinche;

import android.support.annotation.RequiresApi;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * 重写的LinkMovementMethod
 * 使得支持长按事件响应
 *
 */
public class MyLinkMovementMethod extends LinkMovementMethod {

    /**
     * 保存按下的时间，用于区分单击还是长按
     */
    private long downTime;

    /**
     * 保存点击事件Spanned
     */
    private MyClickSpan cacheLongClick;

    private static LinkMovementMethod sInstance;

    public static MovementMethod getInstance() {
        if (sInstance == null)
            sInstance = new MyLinkMovementMethod();
        return sInstance;
    }

    /**
     * 重写触摸事件
     */
    @RequiresApi(api = 4)
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {

        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            //按下时存一个时间戳
            downTime = System.currentTimeMillis();
            MyClickSpan[] simpleClickableSpans = getMyClickSpans(widget, buffer, event);

            widget.setTag(R.id.long_click_id, null);
            widget.setTag(R.id.click_id, null);

            if (simpleClickableSpans.length != 0) {
                cacheLongClick = simpleClickableSpans[0];
                widget.setTag(R.id.long_click_id, true);
            }
        }

        if (action == MotionEvent.ACTION_UP) {
            long duration = System.currentTimeMillis() - downTime;
            MyClickSpan[] simpleClickableSpans = getMyClickSpans(widget, buffer, event);

            if (simpleClickableSpans.length != 0) {
                //做点击判断
                if (duration < ViewConfiguration.getLongPressTimeout()) {
                    //点击处理
                    widget.setTag(R.id.click_id, true);
                    simpleClickableSpans[0].onClick(widget);
                } else if (widget.getTag(R.id.long_click_id) != null && (boolean) widget.getTag(R.id.long_click_id)) {
                    //执行长按
                    simpleClickableSpans[0].onLongClick(widget);
                }
                //移除掉点击事件产生的背景颜色
                buffer.setSpan(new BackgroundColorSpan(0x00000000), buffer.getSpanStart(simpleClickableSpans[0]),
                        buffer.getSpanEnd(simpleClickableSpans[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                //做长按判断
                if (widget.getTag(R.id.long_click_id) == null) return true;

                if ((boolean) widget.getTag(R.id.long_click_id) && duration >= ViewConfiguration.getLongPressTimeout() &&
                        cacheLongClick != null) {
                    //响应长按事件，这里也可以使用Handler和Runnable
                    cacheLongClick.onLongClick(widget);
                }
            }

        }
        return true;
    }

    /**
     * 获取点击区域的事件
     */
    private MyClickSpan[] getMyClickSpans(TextView widget, Spannable buffer, MotionEvent event) {
        //获取点击坐标
        int x = (int) event.getX();
        int y = (int) event.getY();
        //减去TextView的左内边距
        int offsetX = x - widget.getTotalPaddingLeft();
        //减去TextView的上内边距
        int offsetY = y - widget.getTotalPaddingTop();

        offsetX += widget.getScrollX();
        offsetY += widget.getScrollY();

        Layout layout = widget.getLayout();
        //获取点击点对应字符串的行数
        int line = layout.getLineForVertical(offsetY);
        //获取点击点的字符串在原字符串的偏移量
        int offsetForHorizontal = layout.getOffsetForHorizontal(line, offsetX);
        //通过TextView的原字符串，获取offsetForHorizontal位置是否有spanned，有则返回
        MyClickSpan[] simpleClickableSpans = buffer.getSpans(offsetForHorizontal, offsetForHorizontal, MyClickSpan.class);

        return simpleClickableSpans;

    }
}
