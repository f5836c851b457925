/*
 * Callback that UnbindPopup's unbind button runs when the popup is set up for QQ.
 */
package com.galmeto.meshow.main.more;

public interface QqUnbindCallback {
    void onQqUnbind();
}
