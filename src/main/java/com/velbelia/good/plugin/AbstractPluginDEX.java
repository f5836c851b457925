/*
 * Base for objects that run inside a host Activity. The host passes its Context to the
 * constructor, the subclass hands over its content object through setContent, and the host
 * forwards its lifecycle calls to the matching hooks. Only onCreate must be implemented; the other
 * hooks do nothing unless overridden.
 */
package com.velbelia.good.plugin;

import android.content.Context;
import android.os.Bundle;

public abstract class AbstractPluginDEX<E> {
    /** * 模拟Activity上下文 */
    protected Context mContext;
    /**
     * Null until a subclass calls setContent. PluginActivityUI reads it through getContent before
     * it calls onCreate, so it must already be set by then.
     */
    protected E mPluginContent = null;
    /**
     * 插件AbstractPluginUI 构造方法
     */
    public AbstractPluginDEX(Context context) {
            this.mContext = context;
    }
    /**
     * 子类设置插件UI
     */
    protected void setContent(E contentView) {
            if (contentView == null) {
                    throw new NullPointerException("contentView");
            }
            this.mPluginContent = contentView;
    }
    /**
     * 子类获取插件UI
     */
    protected E getContent() {
            return this.mPluginContent;
    }
    /**
     * 模拟Activity的onReStart()
     */
    protected void onReStart() {
    }
    /**
     * 模拟Activity的onStart()
     */
    protected void onStart() {
    }
    /**
     * 模拟Activity的onCreate()
     */
    protected abstract void onCreate(Bundle savedInstanceState);
    /**
     * 模拟Activity的onRestoreInstanceState()
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }
    /**
     * 模拟Activity的onResume()
     */
    protected void onResume() {
    }
    /**
     * 模拟Activity的onPause()
     */
    protected void onPause() {
    }
    /**
     * 模拟Activity的onSaveInstanceState()
     */
    protected void onSaveInstanceState(Bundle outState) {
    }
    /**
     * 模拟Activity的onStop()
     */
    protected void onStop() {
    }
    /**
     * 模拟Activity的onDestroy()
     */
    protected void onDestroy() {
    }
}
