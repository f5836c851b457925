/*
 * Connection kinds cached by WifiEvent; NONE means neither Wi-Fi nor mobile is connected.
 */
package com.galmeto.meshow.eventlistener;

public enum NetworkType {
    NONE, WIFI, MOBILE
}
