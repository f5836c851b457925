/*
 * Plain holder of one task row's arrow image, four text views and the get-money button. Its fields
 * start null until assigned.
 */
package com.galmeto.meshow.task;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one task row.
 */
final class TaskViewHolder {
    ImageView arrow;
    TextView content;
    TextView gold;
    TextView complete;
    Button getMoneyButton;
    TextView lastView;

    TaskViewHolder(TaskAdapter adapter) {
    }
}
