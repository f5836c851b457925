/*
 * Callback that UnbindPopup's unbind button runs when the popup is set up for Weibo.
 */
package com.galmeto.meshow.main.more;

public interface WeiboUnbindCallback {
    void onWeiboUnbind();
}
