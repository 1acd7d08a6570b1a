/*
 * Bare success and failure signals for a message-detail action, with no data.
 */
package com.milavo.xiaojian.view;

public interface MessageDetailView {
    void fail();

    void success();
}
