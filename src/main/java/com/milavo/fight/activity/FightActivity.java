/*
 * Lets the user type a flight number, pick a date, fetch the matching flights from a remote
 * service and pick one of them. initViews binds the views, registers with EventBus and wires the
 * listeners in onClick. Choosing a date in showTime builds a double-MD5 token from the app id,
 * date and number and calls getFightInfo, whose result replaces the fights list shown by the
 * adapter. Tapping a row opens a popup through showWindow; confirming posts the chosen entity on
 * EventBus and closes the activity. The row click listener reads the list stored by the most
 * recent successful query.
 */
package com.milavo.fight.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.addapp.pickers.picker.DatePicker;

import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.Config;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.utils.Log;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.CusToolbar;
import com.milavo.fight.FightService;
import com.milavo.fight.R;
import com.milavo.fight.adapter.FightInfoAdapter;
import com.milavo.fight.entity.FightInfoEntity;
import com.milavo.fight.widget.FightInfoPopupWindow;
import com.milavo.xiaojian.util.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FightActivity extends RxBaseActivity {
    private Context context;

    private CusToolbar cusToolbar;
    private LinearLayout viewMain;
    private TextView tvSelectTime, etFightNumber;
    private ImageView ivClean;
    private RecyclerView rcyFight;
    private List<FightInfoEntity> fights;
    private FightInfoAdapter adapter;
    /**
     * Latest FightInfoEntity delivered through onMessageEvent. It starts as an empty entity and
     * also receives the entity this activity posts itself in showWindow, since the activity stays
     * registered until onDestroy.
     */
    private FightInfoEntity event;
    /**
     * Year-month-day string built in the picker callback. It is kept as a field so the response
     * handler can pass the queried date to the adapter together with the list.
     */
    private String date;


    @Override
    public int getLayoutId() {
        return R.layout.activity_fight_number;
    }


    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        context = this;
        // Registration is what lets onMessageEvent receive posts. It is paired with the unregister
        // in onDestroy.
        EventBus.getDefault().register(this);
        event = new FightInfoEntity();
        adapter = new FightInfoAdapter(context);

        tvSelectTime = (TextView) findViewById(R.id.tv_act_fight_number_time);
        etFightNumber = (TextView) findViewById(R.id.et_act_fight_number);
        ivClean = (ImageView) findViewById(R.id.iv_act_fight_number_clean);
        cusToolbar = (CusToolbar) findViewById(R.id.cus_toolbar);
        viewMain = (LinearLayout) findViewById(R.id.linearlayout);
        rcyFight = (RecyclerView) findViewById(R.id.rcy_act_fight_number);

        rcyFight.setLayoutManager(new LinearLayoutManager(context));
        rcyFight.addItemDecoration(new SpaceItemDecoration(20));
        rcyFight.setAdapter(adapter);

        cusToolbar.setLeftBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cusToolbar.setTitle("航班");
        // Wired last because the listeners dereference the views and the adapter assigned above.
        onClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN) // 在ui线程执行
    public void onMessageEvent(FightInfoEntity event) {
        this.event = event;
    }


    /**
     * 点击
     */
    private void onClick() {
        //文本框一输入文字，清除按钮就显示
        etFightNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // INVISIBLE rather than GONE keeps the clear button's space, so the layout does
                // not shift as text comes and goes.
                if (s.length() != 0) {
                    ivClean.setVisibility(View.VISIBLE);
                } else {
                    ivClean.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //清除按钮点击事件
        ivClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清除文字
                etFightNumber.setText("");
                ivClean.setVisibility(View.INVISIBLE);
            }
        });
        //时间选择器
        tvSelectTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The query needs a flight number, so the date picker only opens when the field is
                // non-empty. Text made only of whitespace still passes this check.
                if (!"".equals(etFightNumber.getText().toString())) {
                    showTime(viewMain);
                } else {
                    ToastUtil.showMessage(context, "请先输入航班号");
                }
            }
        });

        adapter.setOnClickListener(new FightInfoAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // The position indexes the same list that getFightInfo handed to the adapter.
                showWindow(fights.get(position));
            }
        });
    }


    /**
     * 时间选择器，选择后按航班号和日期查询航班
     */
    public void showTime(View v) {
        //现在时间
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January gives 0 and becomes 1 here to match the
        // picker's 1–12 months.
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        //创建实例
        DatePicker picker = new DatePicker(this);
        //循环控制
        picker.setCanLoop(false);
        picker.setWheelModeEnable(true);
        picker.setTopPadding(15);
        // Dates can be picked from January 1 of the current year onward, and today is preselected.
        picker.setRangeStart(year, 1, 1);//开始范围
        picker.setRangeEnd(2999, 12, 1);//结束范围
        picker.setSelectedItem(year, month, day);
        picker.setWeightEnable(true);
        picker.setLineColor(Color.BLACK);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                tvSelectTime.setText(year + "-" + month + "-" + day);
                tvSelectTime.setTextColor(getResources().getColor(R.color.color_33));
                date = year + "-" + month + "-" + day;
                String fnum = etFightNumber.getText().toString();//航班号
                // The parameters are joined in a fixed order, and the key is appended directly
                // after fnum with no separator.
                String str = "appid=YOUR_APP_ID&date=" + date + "&fnum=" + fnum + "YOUR_FLIGHT_KEY";
                String token = null;
                try {
                    // The token is the hex MD5 of the hex MD5 of the string above. If hashing
                    // throws, token stays null and the request below is still sent with it.
                    token = DigestUtils.md5Hex(DigestUtils.md5Hex(str));
                } catch (Exception e) {
                    Log.e("", e.getMessage());
                }
                getFightInfo("YOUR_APP_ID", token, date, fnum);
            }
        });
        picker.show();
    }

    /**
     * 请求接口返回数据
     *
     * @param appid
     * @param token
     * @param date
     * @param fnum
     */
    private void getFightInfo(String appid, String token, String date, String fnum) {
        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // onNext can touch the adapter directly.
        Observable observable = ApiManager.getInstance().createApi(Config.FLIGHT_HOST, FightService.class)
                .getFightInfo(appid, token, date, fnum)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

        // The subscription is added to the base activity's mRxManager rather than held here.
        mRxManager.add(observable.subscribe(new MySubscriber<>(this,
                false, false, new HaveErrSubscriberListener<List<FightInfoEntity>>() {
            @Override
            public void onNext(List<FightInfoEntity> fightInfos) {
                // A fresh list is built for each response, so the adapter and the row click
                // listener only ever see the latest results.
                fights = new ArrayList<>();
                fights.addAll(fightInfos);
                adapter.setFights(date, fights);
            }

            @Override
            public void onError(int code) {
                // Every error code shows the same message.
                ToastUtil.showMessage(context, "请输入正确的航班号~");
            }
        })));
    }

    /**
     * 根据点击显示值，弹出dialog
     *
     * @param fights
     */
    private void showWindow(final FightInfoEntity fights) {
        @SuppressWarnings("deprecation")
        final FightInfoPopupWindow popupWindow = new FightInfoPopupWindow(context);
        popupWindow.setData(fights);
        // The popup is 5/6 of the display width; for example, a 1080 px wide screen gives 900.
        popupWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth() * 5 / 6);
        // Dims the activity behind the popup to half opacity.
        setBackgroundAlpha(0.5f);
        popupWindow.setFocusable(false);
        popupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popupWindow.setOnAffirmClick(new FightInfoPopupWindow.OnAffirmClick() {
            @Override
            public void onAffirmClick(FightInfoEntity f) {
                // Posts the entity passed to showWindow, not the f argument of this callback.
                EventBus.getDefault().post(fights);
                popupWindow.dismiss();
                finish();
            }
        });
    }

    /**
     * Sets the alpha of the whole activity window, where 0 is fully transparent and 1 is opaque.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }
}
