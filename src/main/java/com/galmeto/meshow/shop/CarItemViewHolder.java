/*
 * Caches a grid cell's child views. Car cells fill the image, text and button fields; loading
 * cells fill only the progress bar and the info text.
 */
package com.galmeto.meshow.shop;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class CarItemViewHolder {
        ImageView thumbView;

        ImageView iconView;

        ImageView discountView;

        TextView nameView;

        TextView priceView;

        Button buyButton;

        ProgressBar progressBar;

        TextView loadingInfoView;

    }
