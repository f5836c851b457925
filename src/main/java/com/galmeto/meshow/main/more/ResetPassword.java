/*
 * Lets a signed-in user change the account password. onCommit checks the network, the token and
 * both fields, then sends the new password through RequestManager and closes the screen.
 * clickShowPsw toggles both fields between masked and plain text, and pswState remembers the
 * current mode.
 */
package com.galmeto.meshow.main.more;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.manager.RequestManager;

public class ResetPassword extends Activity {
    
    private ImageView showPswImage;
    private EditText newPwdEdit;
    private EditText oldPwdEdit;
    
    // 默认隐藏密码
    private PasswordVisibility pswState = PasswordVisibility.HIDE_PSW;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_reset_pwd);
        
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.more_setting_reset_pwd);
        ImageView mLeftView = (ImageView) findViewById(R.id.left_bt);
        mLeftView.setImageResource(R.drawable.kk_title_back);
        mLeftView.setOnClickListener(new ResetCloseListener(this));
        
        findViewById(R.id.right_bt).setVisibility(
                View.INVISIBLE);
        
        newPwdEdit = (EditText) findViewById(R.id.edit_pwd);
        oldPwdEdit = (EditText)findViewById(R.id.old_pwd);
        showPswImage = (ImageView)findViewById(R.id.choice_image);
        // This is only a warning; the form stays usable and onCommit checks the network again.
        if (! SettingManager.getInstance().isNetworkConnected()) {
            ApiUrls.showToastResId(this, R.string.kk_error_no_network);
        }
        
        // Records this activity in the static ApiUrls.appContext.
        ApiUrls.appContext = this;
    }
    
    /**
     * Checks run in order and the first failure stops the commit: network, a non-empty token, an
     * old password of at least 6 characters, an old password equal to the one SettingManager
     * stores, then a new password of at least 6 characters. For example, an old password of "abc"
     * gets the length error on that field without being compared to the stored one.
     */
    public void onCommit(View view) {
        if (! SettingManager.getInstance().isNetworkConnected()) {
            ApiUrls.showToastResId(this, R.string.kk_error_no_network);
        } else if (TextUtils.isEmpty(SettingManager.getInstance().getToken())) {
            ApiUrls.showToastResId(this, R.string.kk_login_not_yet);
        } else {
            String oldPsw = oldPwdEdit.getText().toString();
            
            if (oldPsw != null  && oldPsw.length() >= 6) {
                // The old password is compared as an exact string with the locally stored one; no
                // request is sent when they differ.
                if (oldPsw.equals(SettingManager.getInstance().getPassword())) {
                    // 验证密码
                    String newPwd = newPwdEdit.getText().toString();
                    
                    // 设置的密码长度不能太短
                    if (newPwd == null || newPwd.length() < 6) {
                        newPwdEdit.requestFocus();
                        newPwdEdit.setError(getString(R.string.pwd_length_tip, 6));
                    } else {
                        // The request is sent and the screen closes at once; this activity does
                        // not wait for the result.
                        RequestManager.getInstance().resetPassword(newPwd);
                        finish();
                    }
                } else {
                    oldPwdEdit.requestFocus();
                    oldPwdEdit.setError(getString(R.string.reset_pwd_old_err));
                }
            } else {
                oldPwdEdit.requestFocus();
                oldPwdEdit.setError(getString(R.string.pwd_length_tip, 6));
            }
        }
    }
    
    public void clickShowPsw(View view) {
        // Plain text uses HideReturnsTransformationMethod and masked text uses
        // PasswordTransformationMethod; after each switch, setSelection moves the cursor to the
        // end of each field's text.
        if (pswState == PasswordVisibility.HIDE_PSW) { 
            showPswImage.setImageResource(R.drawable.kk_check_img);
            newPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            newPwdEdit.setSelection(newPwdEdit.getText().length());
            oldPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            oldPwdEdit.setSelection(oldPwdEdit.getText().length());
            pswState = PasswordVisibility.SHOW_PSW;
        } else { 
            // Clearing the drawable removes the check mark shown in plain-text mode.
            showPswImage.setImageDrawable(null);
            newPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            newPwdEdit.setSelection(newPwdEdit.getText().length());
            oldPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            oldPwdEdit.setSelection(oldPwdEdit.getText().length());
            pswState = PasswordVisibility.HIDE_PSW;
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the field references once the activity is destroyed.
        newPwdEdit = null;
        oldPwdEdit = null;
    }
    
}
