/*
 * Content of the unbind popup that BindActivity shows. The activity calls setBindState and fills
 * the callback fields, then hands the popup to its PopLayoutController. createView builds the view
 * from those settings: bindType chooses the QQ or Weibo texts and unbind listener, and bound
 * chooses between the authorize button and the hint text. The button listeners read the callback
 * fields at click time, run the action, then run cancelListener.
 */
package com.galmeto.meshow.main.more;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.poplayout.PopLayout;

public final class UnbindPopup implements PopLayout {
    
    private Context context;
    
    private View contentView;
    
    private Button disbindButton;
    
    private Button authButton;
    
    private TextView disbindText;
    
    /**
     * These callback fields are set by BindActivity before the popup is shown; the click listeners
     * read them only when a button is pressed.
     */
    QqUnbindCallback qqUnbindCallback;
    
    WeiboUnbindCallback weiboUnbindCallback;
    
    AuthCallback authCallback;
    
    View.OnClickListener cancelListener;
    
    /**
     * A bindType of 1 selects QQ and 2 selects Weibo; any other value leaves the unbind button
     * with no text and no listener.
     */
    private int bindType;
    private boolean bound;
    
    public UnbindPopup(Context context) {
        this.context = context;
    }
    
    @Override
    public final void release() {
        // Clearing contentView makes the next createView inflate and configure a fresh view.
        contentView = null;
        disbindButton = null;
        disbindText = null;
        cancelListener = null;
    }

    @Override
    public final View createView() {
        // An existing view is returned as it was first built, so a later setBindState takes effect
        // only after release.
        if (contentView !=null) return contentView;
        contentView = LayoutInflater.from(context).inflate(R.layout.kk_disbind_pop_layout, null);
        disbindText = (TextView) contentView.findViewById(R.id.disbind_text);
        disbindButton = (Button) contentView.findViewById(R.id.disbind_btn);
        authButton = (Button) contentView.findViewById(R.id.auth_btn);
        // cancelListener is read only here, when the view is built, so it must be set before
        // createView runs.
        contentView.findViewById(R.id.cancel_btn).setOnClickListener(cancelListener);
        String shareText = null;
        String disbindButtonText = null;
        if (bindType == 1) {
            shareText = context.getString(R.string.more_count_qq_un_bind_hint);
            disbindButtonText = context.getString(R.string.more_count_qq_un_bind);
            disbindButton.setOnClickListener(new QqUnbindClickListener(this));
        } else if (bindType == 2) {
            shareText = context.getString(R.string.more_count_weibo_un_bind_hint);
            disbindButtonText = context.getString(R.string.more_count_weibo_un_bind);
            disbindButton.setOnClickListener(new WeiboUnbindClickListener(this));
        }
        
        if (!bound) {
            disbindText.setVisibility(View.GONE);
            authButton.setVisibility(View.VISIBLE);
            authButton.setOnClickListener(new AuthClickListener(this));
        } else {
            authButton.setVisibility(View.GONE);
            disbindText.setVisibility(View.VISIBLE);
        }
        
        // For an unknown bindType both strings stay null, so the hint and the button text are
        // empty.
        disbindText.setText(shareText);
        disbindButton.setText(disbindButtonText);
        
        return contentView;
    }

    @Override
    public final int getYOffset() {
        return 0;
    }

    @Override
    public final int getXOffset() {
        // The view width is scaled by density and subtracted from the screen width. For example, a
        // screen width of 1080, a view width of 300 and a density of 2 give 1080 - 600 = 480.
        // createView must have run first.
        return (int) (AppPaths.screenWidth - contentView.getWidth() * AppPaths.screenDensity);
    }

    @Override
    public final int getHeight() {
        return LayoutParams.FILL_PARENT;
    }

    @Override
    public final int getAnimationStyle() {
        return R.style.KKRoomPopupShareAnimation;
    }

    @Override
    public final Drawable getBackground() {
        return context.getResources().getDrawable(R.drawable.kk_share_dialog_bg);
    }
    
    /**
     * bindState is stored as bound: true hides the authorize button and shows the hint text.
     */
    public final void setBindState(int bindType, boolean bindState) {
        this.bindType = bindType;
        bound = bindState;
    }
}
