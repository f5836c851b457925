/*
 * The two states ResetPassword toggles between: both password fields masked or both shown as plain
 * text.
 */
package com.galmeto.meshow.main.more;

enum PasswordVisibility { 
    HIDE_PSW, 
    SHOW_PSW 
}
