/*
 * A shop category: an id, a title and an item list.
 */
package com.galmeto.meshow.shop;

import java.util.ArrayList;

public final class ShopCategory {
        public int categoryId;

        String title;

        public ArrayList items;

        public ShopCategory() {
            this.items = new ArrayList();
        }
        
        /**
         * The copy gets its own items list holding the same element references, so adding to or
         * removing from either list leaves the other unchanged.
         */
        public ShopCategory(ShopCategory that) {
            this.categoryId = that.categoryId;
            this.title = that.title;
            this.items = new ArrayList();
            this.items.addAll(that.items);
        }
    }
