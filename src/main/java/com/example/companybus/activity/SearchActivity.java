/*
 * Filters the company list passed in the "data" extra by the text typed into the search box, and
 * returns the tapped company to the opening screen. Each text change reruns getSearch over the
 * full list, rebuilding dataBeanList and handing it to SearchAdapter. An empty query yields an
 * empty list. OnItemClick posts the company on the default EventBus, where
 * CompanyBusMainActivity's getSearchResult receives it, and then closes the screen.
 */
package com.example.companybus.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.widget.CusToolbar;
import com.example.companybus.R;
import com.example.companybus.adapter.SearchAdapter;
import com.example.companybus.entity.CompanyBusInfoEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchActivity extends RxBaseActivity implements SearchAdapter.OnItemClickListener {

    private RecyclerView rvResult;
    private SearchAdapter adapter;
    private EditText etSearch;
    /**
     * Holds the complete list every search scans. It is never modified here.
     */
    private CompanyBusInfoEntity data;
    /**
     * One list instance, cleared and refilled on each search, so the adapter is always given the
     * same object.
     */
    private List<CompanyBusInfoEntity.DataBean> dataBeanList;
    private ImageView ivDel;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_organization;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        adapter = new SearchAdapter(this);
        adapter.setListener(this);
        dataBeanList = new ArrayList<>();
        data = (CompanyBusInfoEntity) getIntent().getSerializableExtra("data");
        CusToolbar cusToolbar = findViewById(R.id.cus_toolbar_search);
        rvResult = findViewById(R.id.rv_act_search_orz_result);
        etSearch = findViewById(R.id.et_act_company_bus_keyword);
        ivDel = findViewById(R.id.iv_act_search_orz_cancel);
        cusToolbar.setTitle("搜索");
        cusToolbar.setLeftBack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initRecyclerView();
        onClick();
    }

    @Override
    public void initRecyclerView() {
        rvResult.setLayoutManager(new LinearLayoutManager(this));
        rvResult.setAdapter(adapter);
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    private void onClick() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Hidden before each change. onTextChanged then shows it or makes it invisible.
                ivDel.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Searches on every keystroke, with no delay between changes.
                ivDel.setVisibility(charSequence.length() > 0 ? View.VISIBLE : View.INVISIBLE);
                getSearch(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void getSearch(String s) {
        if (dataBeanList.size() > 0) {
            dataBeanList.clear();
        }
        // An empty query skips the scan, leaving the cleared list so no results are shown.
        if (!s.equals("")) {
            for (CompanyBusInfoEntity.DataBean dataBean : data.getData()) {
                // Plain String.contains, so matching is case-sensitive. For example, "bus" does
                // not match "Bus Co".
                if (dataBean.getCompanyName().contains(s)) {
                    dataBeanList.add(dataBean);
                }
            }
        }
        adapter.setData(dataBeanList);
    }

    @Override
    public void OnItemClick(CompanyBusInfoEntity.DataBean dataBean) {
        // Posted before finish() while CompanyBusMainActivity is still registered. Its MAIN thread
        // mode delivers the company on the UI thread.
        EventBus.getDefault().post(dataBean);
        finish();
    }
}
