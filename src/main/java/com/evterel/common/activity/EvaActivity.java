/*
 * Shows the driver of a finished trip and lets the passenger rate them from one to five stars,
 * then submits the rating with a short comment. The intent supplies the driver photo path, driver
 * name and orderId. Every star change refetches the comment tags for that star count and fills the
 * two-column grid adapter. Submitting sends the tag checked in the adapter, or the typed text when
 * no tag is checked, together with the current star mark; success sets RESULT_OK and finishes.
 * Finishing after a "cityline" trip also calls ActManager with HomeFirstActivity before closing.
 */
package com.evterel.common.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evterel.common.adapter.EvaAdapter;
import com.evterel.common.mvp.home.HomeFirstActivity;
import com.evterel.component.ApiService;
import com.evterel.component.Config;
import com.evterel.component.R;
import com.evterel.component.app.ActManager;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.utils.GlideCircleTransform;
import com.evterel.component.utils.StringUtils;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.CusToolbar;
import com.evterel.component.widget.EvaDecoration;
import com.evterel.component.widget.RatingBar;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Route(path = "/common/EvaActivity")
public class EvaActivity extends RxBaseActivity {

  ImageView driver_photo;
  TextView driver_name;
  RatingBar rating_bar;
  TextView hint_text;
  RecyclerView eva_recycler;
  Button eva_btn;
  private EditText etContent;
  EvaAdapter adapter;

  /**
   * Read from the intent in initViews, where a missing extra gives -1; both the tag query and the
   * submission send it unchecked.
   */
  long orderId;

  @Override
  public int getLayoutId() {
    return R.layout.activity_evaluate;
  }

  @Override
  public void initToolBar() {
    super.initToolBar();
    CusToolbar toolbar = findViewById(R.id.cus_toolbar);
    // The back arrow goes through the overridden finish, so the cityline handling applies here as
    // well.
    toolbar.setLeftBack(view -> finish());
    toolbar.setTitle("行程结束");
  }

  @Override
  public void finish() {
    // Runs only when the launching intent's "type" extra equals "cityline"; TextUtils.equals
    // returns false for a null extra, so the branch is simply skipped.
    if (TextUtils.equals("cityline",getIntent().getStringExtra("type"))) {
      ActManager.getInstance().finishTopFromTargetActivity(this, HomeFirstActivity.class);
    }
    super.finish();
  }

  @Override
  public boolean isEnableSwipe() {
    return false;
  }

  @Override
  public void initViews(Bundle savedInstanceState) {
    driver_photo = findViewById(R.id.driver_photo);
    driver_name = findViewById(R.id.driver_name);
    rating_bar = findViewById(R.id.rating_bar);
    hint_text = findViewById(R.id.hint_text);
    eva_recycler = findViewById(R.id.eva_recycler);
    eva_btn = findViewById(R.id.eva_btn);
    etContent = findViewById(R.id.et_act_eva_content);

    String dPhoto = getIntent().getStringExtra("driverPhoto");
    String dName = getIntent().getStringExtra("driverName");
    orderId = getIntent().getLongExtra("orderId", -1);

    // Circle-cropped avatar that shows the placeholder while the image loads; the URL is the image
    // server prefix followed by the relative photo path from the intent.
    RequestOptions options = new RequestOptions()
        .centerCrop()
        .transform(new GlideCircleTransform())
        .placeholder(R.mipmap.ic_eva_photo)
        .diskCacheStrategy(DiskCacheStrategy.ALL);

    Glide.with(this)
        .load(Config.IMG_SERVER + dPhoto)
        .apply(options)
        .into(driver_photo);

    driver_name.setText(dName);

    adapter = new EvaAdapter(this);
    GridLayoutManager manager = new GridLayoutManager(this, 2);
    eva_recycler.setLayoutManager(manager);
    eva_recycler.setAdapter(adapter);
    eva_recycler.addItemDecoration(new EvaDecoration(this, 2));

    // The floor is one star and the bar starts at five, which matches the getEvaContent(5) call
    // below, so the tags and the stars agree before the user touches the bar.
    rating_bar.setMinMark(1);
    rating_bar.setStarMark(5);

    getEvaContent(5);

    // Every change starts a new tag request. The label is picked by exact match, so a mark
    // matching none of 1 to 5 leaves the previous label in place.
    rating_bar.setOnStarChangeListener(mark -> {
      getEvaContent(mark);

      if (mark == 5) {
        hint_text.setText("非常满意");
      } else if (mark == 4) {
        hint_text.setText("满意");
      } else if (mark == 3) {
        hint_text.setText("一般");
      } else if (mark == 2) {
        hint_text.setText("较差");
      } else if (mark == 1) {
        hint_text.setText("非常差");
      }

    });

    eva_btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        postEva();
      }
    });
  }


  /**
   * The star count is cast to int by truncation (4.0 becomes 4, 3.7 becomes 3). A null response
   * clears the grid with an empty list, so tags left over from the previous star count disappear.
   */
  private void getEvaContent(double starCount) {
    Observable observable = ApiManager.getInstance()
        .createApi(Config.HOST, ApiService.class)
        .queryOrderEvas(orderId, (int) starCount)
        .map(new HttpResultFunc2<>())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io());

    mRxManager.add(observable.subscribe(new MySubscriber<List<String>>(this, false, false, (data) -> {

      if (data != null) {
        adapter.setEvas(data);
      } else {
        adapter.setEvas(new ArrayList<String>());
      }

    })));
  }

  /**
   * A checked tag takes precedence, and the typed text is used only when no tag is checked; if
   * both are empty, the empty text is sent. The star mark is sent as a double, unchanged.
   */
  private void postEva() {
    String data = adapter.getCheckItem();
    double temp = rating_bar.getStarMark();
    if (StringUtils.isBlank(data)) {
      data = etContent.getText().toString();
    }

    String finalData = data;
    Observable observable = ApiManager.getInstance()
        .createApi(Config.HOST, ApiService.class)
        .evaOrder(orderId, finalData, temp)
        .map(new HttpResultFunc2<>())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io());

    // On success it shows a thank-you toast, returns RESULT_OK and closes through the overridden
    // finish.
    mRxManager.add(observable.subscribe(new MySubscriber<Object>(this, true, true, o -> {
      ToastUtil.showMessage(EvaActivity.this, "感谢您的评价");
      setResult(RESULT_OK);
      finish();
    })));
  }

}
