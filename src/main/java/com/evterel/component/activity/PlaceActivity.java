/*
 * Lets the user pick a place from AMap point-of-interest searches. Each text change starts a new
 * asynchronous search for up to 20 results on page 1, in the last known city. When the text is
 * empty, the search is limited to 1 km around the last location. A result is shown only while its
 * query text still matches the box, so late answers to older keystrokes are dropped. Tapping a row
 * calls select, which returns the chosen item and finishes.
 */
package com.evterel.component.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.evterel.component.R;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.widget.CusToolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * Place picker. Extras in: "hint" (the search box hint) and optionally "selectName" (the text to
 * search first). Without text it lists the places near the last location; typing searches the
 * places by name in the last location's city. A tapped place is returned as the Parcelable extra
 * "poiItem" with RESULT_OK.
 */
public class PlaceActivity extends RxBaseActivity implements PoiSearch.OnPoiSearchListener {

    private EditText searchEt;
    private PlaceAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_place;
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        CusToolbar toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setTitle(R.string.place_title);
        toolbar.setLeftBack(v -> finish());
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        searchEt = findViewById(R.id.place_search_et);
        RecyclerView recyclerView = findViewById(R.id.place_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PlaceAdapter();
        recyclerView.setAdapter(adapter);

        searchEt.setHint(getIntent().getStringExtra("hint"));
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed so that the text matches the query string compared in onPoiSearched.
                search(s.toString().trim());
            }
        });

        String selectName = getIntent().getStringExtra("selectName");
        // With no preset text, nearby places are listed at once. With preset text, setText fires
        // afterTextChanged, which runs the search, so no explicit call is needed.
        if (TextUtils.isEmpty(selectName)) {
            search("");
        } else {
            searchEt.setText(selectName);
            // Puts the cursor after the preset text.
            searchEt.setSelection(selectName.length());
        }
    }

    private void search(String keyword) {
        EmLoc loc = EmUtil.getLastLoc();
        // The type string is empty, and the last location's city scopes the search.
        PoiSearch.Query query = new PoiSearch.Query(keyword, "", loc.city);
        query.setPageSize(20);
        query.setPageNum(1);
        PoiSearch poiSearch = new PoiSearch(this, query);
        // For an empty keyword, a 1000 m circle around the last location replaces the name match.
        if (TextUtils.isEmpty(keyword)) {
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(loc.latitude, loc.longitude), 1000));
        }
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int code) {
        // 1000 is AMap's success code. If "a" and then "ab" are typed quickly and "a" answers
        // last, it no longer equals the box and is ignored; an empty query matches an empty box.
        if (code == 1000 && searchEt.getText().toString().trim().equals(poiResult.getQuery().getQueryString())) {
            adapter.setPoiItems(poiResult.getPois());
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int code) {
    }

    /**
     * Ends the screen with the picked place; backing out instead leaves the result at its default,
     * cancelled.
     */
    private void select(PoiItem poiItem) {
        Intent intent = new Intent();
        intent.putExtra("poiItem", poiItem);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    private class PlaceAdapter extends RecyclerView.Adapter<PlaceAdapter.Holder> {

        private List<PoiItem> poiItems = new ArrayList<>();

        void setPoiItems(List<PoiItem> poiItems) {
            // The list from the search replaces the old one outright, and all rows rebind from it.
            this.poiItems = poiItems;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_place, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            PoiItem poiItem = poiItems.get(position);
            holder.title.setText(poiItem.getTitle());
            holder.address.setText(poiItem.getSnippet());
            // The listener captures this row's item, and a rebound holder gets a new listener.
            holder.itemView.setOnClickListener(v -> select(poiItem));
        }

        @Override
        public int getItemCount() {
            return poiItems.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            TextView title;
            TextView address;

            Holder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.place_item_title);
                address = itemView.findViewById(R.id.place_item_address);
            }
        }
    }
}
