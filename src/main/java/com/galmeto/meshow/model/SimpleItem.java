/*
 * Plain entry with an icon URL, title, sort value and target URL.
 */
package com.galmeto.meshow.model;

public final class SimpleItem {

    public String iconUrl;

    public String title;

    public int sort;

    public String url;

}
