package cn.brarotia.hf.securitycenter.rxmvp;

/**
 * The view side of an MVPActivity; the activity itself implements it.
 */
public interface BaseView {
}
