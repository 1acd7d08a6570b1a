/*
 * Base activity that gets a presenter and a model from ReflectUtil.getT at indexes 0 and 1 during
 * onCreate, then links them through setMV with this activity as the view.
 */
package cn.brarotia.hf.securitycenter.rxmvp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.brarotia.hf.securitycenter.utils.ReflectUtil;

public abstract class MVPActivity<T extends BasePresenter,E extends BaseModel> extends AppCompatActivity {
    protected T mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = (T) ReflectUtil.getT(this, 0);
        E mModel = (E) ReflectUtil.getT(this, 1);
        // Wiring is skipped if either lookup is null. Otherwise a subclass that does not implement
        // BaseView fails with an exception.
        if(mPresenter != null && mModel != null){
            if(this instanceof BaseView){
                mPresenter.setMV(mModel, (BaseView) this);
            }else {
                throw new IllegalArgumentException("this activity must implements BaseView or implements it's subclass");
            }
        }
    }
}
