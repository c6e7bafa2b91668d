/*
 * Holds the icon and name views of one gift row.
 */
package com.privitor.ty.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class GiftViewHolder {
    ImageView mGiftIcon;
    TextView mGiftName;
}
