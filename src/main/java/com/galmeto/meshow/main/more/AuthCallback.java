/*
 * One-method callback that UnbindPopup's authorize button runs.
 */
package com.galmeto.meshow.main.more;

public interface AuthCallback {
    void onAuth();
}
