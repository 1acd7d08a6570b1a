/*
 * Lists today's runs of one commute line chosen on the main screen and opens the run detail screen
 * for a tapped item. initViews reads the line passed as the "data" extra, sets up the list and
 * then calls loadData. loadData requests up to 100 runs for the line's start and end stations on
 * today's date. An empty result or a failed request shows the no-ticket tip. onItemClick joins the
 * tapped run's id and start name with the line's end station and station ids.
 */
package com.example.companybus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evterel.component.Config;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.widget.CusToolbar;
import com.example.companybus.CompanyBusService;
import com.example.companybus.R;
import com.example.companybus.adapter.ClassesListAdapter;
import com.example.companybus.entity.ClassesListEntity;
import com.example.companybus.entity.LineResultEntity;
import com.example.companybus.util.BottomPaddingDecoration;

import java.text.SimpleDateFormat;
import java.util.Date;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ClassesListActivity extends RxBaseActivity implements ClassesListAdapter.OnItemClickListener {

    private CusToolbar cusToolbar;
    private RecyclerView rvClass;
    private ClassesListAdapter adapter;
    /**
     * Read once from the intent and used both by loadData and by every item click.
     */
    private LineResultEntity.DataBean dataLineBean; //线路详情
    private TextView tvTip;

    @Override
    public int getLayoutId() {
        return R.layout.activity_classes_list;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        adapter = new ClassesListAdapter(this);
        adapter.setItemClickListener(this);
        Intent intent = getIntent();
        // Must be set before loadData runs, since the request and later clicks read its station
        // ids and line id. The "data" extra is therefore required.
        dataLineBean = (LineResultEntity.DataBean) intent.getSerializableExtra("data");
        cusToolbar = findViewById(R.id.cus_toolbar);
        rvClass = findViewById(R.id.rv_act_classes_list);
        tvTip = findViewById(R.id.no_ticket);
        cusToolbar.setTitle("通勤班车班次列表");
        rvClass.setLayoutManager(new LinearLayoutManager(this));
        rvClass.addItemDecoration(new BottomPaddingDecoration(this, 20));
        rvClass.setAdapter(adapter);
        //设置返回
        cusToolbar.setLeftBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadData();
    }

    @Override
    public void loadData() {
        // Uses the device's current date in its default time zone, so only runs for the local
        // today are requested.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        Date date = new Date(System.currentTimeMillis());
        // After the date come sequence 1, page 1 and size 100, so at most 100 runs are fetched in
        // a single page and no further pages are requested. Results arrive on the main thread, so
        // the callbacks can touch the adapter and tip directly.
        Observable<ClassesListEntity> observable = ApiManager.getInstance().createApi(Config.HOST,
                CompanyBusService.class).getBanciInfo(dataLineBean.getStartStationId(),
                dataLineBean.getEndStationId(), df.format(date), 1, 1, 100, dataLineBean.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
        mRxManager.add(observable
                .subscribe(new MySubscriber<>(this, false, false, new HaveErrSubscriberListener<ClassesListEntity>() {
                    @Override
                    public void onNext(ClassesListEntity entity) {
                        // A non-empty list replaces the adapter's data and hides the tip. An empty
                        // list only shows the tip and leaves the adapter untouched.
                        if (entity.getData().size() > 0) {
                            adapter.setData(entity.getData());
                            tvTip.setVisibility(View.GONE);
                        } else {
                            tvTip.setVisibility(View.VISIBLE);
                        }
                    }

                    // Any failure that reaches this listener shows the same tip as an empty
                    // result.
                    @Override
                    public void onError(int code) {
                        tvTip.setVisibility(View.VISIBLE);
                    }
                })));
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    /**
     * 点击具体班次跳转班次详情
     *
     * @param dataBean
     */
    @Override
    public void onItemClick(ClassesListEntity.DataBean dataBean) {
        // needCar true makes the detail screen pass the current station id to its adapter. The
        // start name comes from the tapped run, while the end name and both station ids come from
        // the line.
        Intent intent = new Intent(this, CompanyBusALineDetailActivity.class);
        intent.putExtra("needCar", true);
        intent.putExtra("id", String.valueOf(dataBean.getId())); //班次的Id
        intent.putExtra("start", dataBean.getStartStationName());
        intent.putExtra("startId", dataLineBean.getStartStationId());
        intent.putExtra("end", dataLineBean.getEndStation());
        intent.putExtra("endId", dataLineBean.getEndStationId());
        startActivity(intent);
    }

}
