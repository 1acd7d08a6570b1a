package cn.brarotia.hf.securitycenter.result;

/**
 * The safety centre's reply type; it has the base library's shape, so HttpResultFunc2 unwraps it
 * the same way.
 */
public class EmResult2<T> extends com.evterel.component.result.EmResult2<T> {
}
