/*
 * Runs on a java.util.Timer thread once a second and turns the deadline into a mm:ss countdown in
 * the fragment's count-down text. Once the deadline has passed, it stops the fragment's timer and
 * replaces the countdown with the timeout hint. View changes go through runOnUiThread because this
 * thread must not touch views, and they are skipped while the fragment has no activity.
 */
package com.garvoza.dzbus.mvp;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import java.util.TimerTask;

class CountDownTask extends TimerTask {
  final RunningFragment fragment;
  /**
   * Absolute deadline in epoch milliseconds: the arrival time plus the allowed wait.
   */
  final long maxTime;

  CountDownTask(RunningFragment fragment, long maxTime) {
    this.fragment = fragment;
    this.maxTime = maxTime;
  }

  @Override
  public void run() {
    // remaining wait time in seconds
    long passMs = maxTime - System.currentTimeMillis();
    // Integer division truncates, so 1999 ms left shows as 1 second, and anything under one second
    // becomes 0 and takes the timeout branch.
    passMs /= 1000;
    if (passMs > 0) {
      // Example: 125 seconds left gives mm 2 and ss 5, which is padded to "02:05".
      final long mm = passMs / 60;
      final long ss = passMs % 60;
      final Activity activity = fragment.getActivity();
      if (activity != null) {
        activity.runOnUiThread(() ->
          fragment.countTimeTxt.setText((mm >= 10 ? mm : "0" + mm) + ":" + (ss >= 10 ? ss : "0" + ss)));
      }
    } else {
      fragment.stopTimer();
      if (fragment.getActivity() != null) {
        fragment.getActivity().runOnUiThread(() -> {
          fragment.countTimeCon.setVisibility(View.GONE);
          fragment.cancelOrder.setVisibility(View.GONE);
          fragment.hintText.setText("等候已超时，司机可以无责取消订单");
          fragment.hintText.setTextColor(Color.parseColor("#E05E68"));
        });
      }
    }
  }
}
