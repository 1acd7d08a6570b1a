package cn.brarotia.hf.securitycenter.rxmvp;

/**
 * The model side of an MVPActivity.
 */
public interface BaseModel {
}
