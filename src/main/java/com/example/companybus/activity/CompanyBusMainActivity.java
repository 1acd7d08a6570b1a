/*
 * Entry screen for commute lines. It shows the saved default company's lines, lets the user pick
 * another company through SearchActivity, and toggles the shown company as the default in XApp
 * preferences. The full company list from getCompanyBus is kept in data and handed to
 * SearchActivity. The chosen company comes back as an EventBus post to getSearchResult, which
 * replaces dataBean, updates the title and default label, and loads that company's lines. Tapping
 * a line opens ClassesListActivity with it.
 */
package com.example.companybus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.widget.CusToolbar;
import com.example.companybus.CompanyBusService;
import com.example.companybus.R;
import com.example.companybus.adapter.LineResultAdapter;
import com.example.companybus.entity.CompanyBusInfoEntity;
import com.example.companybus.entity.LineResultEntity;
import com.example.companybus.util.BottomPaddingDecoration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * ARouter path under which other modules can open this screen.
 */
@Route(path="/companybus/CompanyBusMainActivity")
public class CompanyBusMainActivity extends RxBaseActivity implements LineResultAdapter.OnItemClickListener {

    private CusToolbar cusToolbar; //工具条
    private RecyclerView rvList; //线路列表
    private TextView tvSearch, tvTitle, tvDefault;
    private LineResultAdapter adapter;
    private Context context;
    private LinearLayout layTip;
    /**
     * Starts as an empty entity and is replaced when getCompanyBus returns. The search button
     * passes whatever is held when it is tapped.
     */
    private CompanyBusInfoEntity data;
    private String companyName;
    /**
     * A value of 0 means no default company has been saved.
     */
    private int companyId;
    /**
     * Set from each search result. The "设为默认" handler saves it only once its company name is
     * non-null.
     */
    private CompanyBusInfoEntity.DataBean dataBean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_company_bus;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Registered first so getSearchResult can receive the company posted by SearchActivity. It
        // is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        context = this;
        data = new CompanyBusInfoEntity();
        adapter = new LineResultAdapter(context);
        adapter.setOnItemClickListener(this);
        cusToolbar = findViewById(R.id.cus_act_company_bus);
        rvList = findViewById(R.id.rv_act_company_bus);
        tvSearch = findViewById(R.id.tv_act_company_bus_keyword);
        layTip = findViewById(R.id.lay_no_tip);
        tvTitle = findViewById(R.id.tv_act_company_bus_title);
        tvDefault = findViewById(R.id.tv_act_company_bus_default);
        tvDefault.setVisibility(View.GONE);

        cusToolbar.setTitle("通勤班车线路查询");
        rvList.setLayoutManager(new LinearLayoutManager(context));
        rvList.addItemDecoration(new BottomPaddingDecoration(context, 20));
        rvList.setAdapter(adapter);
        companyName = XApp.getMyPreferences().getString("companyName", "");
        companyId = XApp.getMyPreferences().getInt("companyId", 0);
        dataBean = new CompanyBusInfoEntity.DataBean();
        // A positive saved id loads that company's lines at start. tvDefault stays hidden until
        // getLineData responds.
        if(companyId >0){
            tvDefault.setText("取消默认");
            tvDefault.setTextColor(getResources().getColor(R.color.colorRed));
            getLineData(String.valueOf(companyId));
        }
        if(!"".equals(companyName)){
            tvTitle.setText(companyName);
        }else {
            tvTitle.setText("暂未设置默认公司");
        }
        onClick();
        // Runs whether or not a default exists, so data is filled for the search screen.
        getCompanyBus();
    }

    private void onClick() {
        cusToolbar.setLeftBack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //搜索
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SearchActivity.class);
                intent.putExtra("data", data);
                startActivity(intent);
            }
        });
        //默认
        tvDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label text serves as state. "设为默认" saves dataBean, "取消默认" clears the saved
                // default, and any other text does nothing.
                String str = tvDefault.getText().toString();
                if("设为默认".equals(str)){
                    // Name and id are written through two separate apply() calls.
                    if(dataBean!=null && dataBean.getCompanyName()!=null) {
                        XApp.getEditor().putString("companyName", dataBean.getCompanyName()).apply();
                        XApp.getEditor().putInt("companyId", dataBean.getId()).apply();
                        tvTitle.setText(dataBean.getCompanyName());
                        tvDefault.setText("取消默认");
                        tvDefault.setTextColor(getResources().getColor(R.color.colorRed));
                    }
                }else if("取消默认".equals(str)){
                    // Writes "" and 0, the values initViews treats as no default. The title is
                    // left showing the current company.
                    XApp.getEditor().putString("companyName", "").apply();
                    XApp.getEditor().putInt("companyId", 0).apply();
                    tvDefault.setText("设为默认");
                    tvDefault.setTextColor(getResources().getColor(R.color.color_3d9958));
                }
            }
        });
    }

    /**
     * SearchActivity--->获取搜索结果
     * @param result
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getSearchResult(CompanyBusInfoEntity.DataBean result) {
        // Re-reads the saved id so the comparison reflects toggles made after initViews.
        companyId = XApp.getMyPreferences().getInt("companyId", 0);
        dataBean = result;
        tvTitle.setText(result.getCompanyName());
        // When the chosen company is already the default, the label offers to cancel it.
        if (companyId != result.getId()) {
            tvDefault.setText("设为默认");
            tvDefault.setTextColor(getResources().getColor(R.color.color_3d9958));
        } else {
            tvDefault.setText("取消默认");
            tvDefault.setTextColor(getResources().getColor(R.color.colorRed));
        }
        // Lines are loaded for the picked company whether or not it is the default.
        getLineData(String.valueOf(result.getId()));
    }

    /**
     * 通勤车信息查询
     */
    private void getCompanyBus() {
        mRxManager.add(ApiManager.getInstance().createApi(Config.HOST, CompanyBusService.class)
                .getCompanyBusInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<CompanyBusInfoEntity>(this, true, false, entity -> data = entity)));
    }

    /**
     * 根据公司id查询该公司线路
     * @param id 公司ID
     */
    private void getLineData(String id) {
        mRxManager.add(ApiManager.getInstance().createApi(Config.HOST, CompanyBusService.class)
                .getLineByCompanyId(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<LineResultEntity>(this, true, false, entity -> {
                    // Only layTip depends on the list being empty. The GONE set on tvDefault is
                    // overridden on the next step, so the default label always ends up visible
                    // after a response.
                    if(entity.getData().size()>0){
                        layTip.setVisibility(View.GONE);
                        tvDefault.setVisibility(View.GONE);
                    } else {
                        layTip.setVisibility(View.VISIBLE);
                    }
                    tvDefault.setVisibility(View.VISIBLE);
                    // The list is handed over even when empty, which replaces the previous
                    // company's lines.
                    adapter.setData(entity.getData());
                })));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    /**
     * 点击跳入班次列表
     * @param dataBean
     */
    @Override
    public void onItemClick(LineResultEntity.DataBean dataBean) {
        Intent intent = new Intent(context, ClassesListActivity.class);
        // The line's DataBean goes as the "data" extra, which ClassesListActivity requires.
        intent.putExtra("data", dataBean);
        startActivity(intent);
    }

}
