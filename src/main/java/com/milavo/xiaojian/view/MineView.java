/*
 * Screen type for MinePresenter; it declares no methods at all.
 */
package com.milavo.xiaojian.view;

public interface MineView {
}
