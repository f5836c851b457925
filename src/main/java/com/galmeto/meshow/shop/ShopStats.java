/*
 * Plain holder for three integer counters: total, discount and amount.
 */
package com.galmeto.meshow.shop;

public final class ShopStats {
    public int total;
    public int discount;
    public int amount;
}
