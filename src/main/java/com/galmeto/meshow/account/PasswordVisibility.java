/*
 * Two display states of the register screen's password field, toggled by clickShowPsw.
 */
package com.galmeto.meshow.account;

enum PasswordVisibility {
	HIDE_PASSWORD, SHOW_PASSWORD
}
