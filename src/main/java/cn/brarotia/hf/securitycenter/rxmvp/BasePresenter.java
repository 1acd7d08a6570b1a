package cn.brarotia.hf.securitycenter.rxmvp;

/**
 * The presenter of an MVPActivity; MVPActivity hands it its model and view.
 */
public abstract class BasePresenter<M extends BaseModel, V extends BaseView> {

    protected M mModel;
    protected V mView;

    public void setMV(M model, V view) {
        this.mModel = model;
        this.mView = view;
    }
}
