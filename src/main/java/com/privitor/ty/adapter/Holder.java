/*
 * Groups one row's title, content, three comment views, a more-comments view, time and photo.
 */
package com.privitor.ty.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class Holder {
    TextView title;
    TextView content;
    TextView comment1;
    TextView comment2;
    TextView comment3;
    TextView comment_more;
    TextView time;
    ImageView photo;
}
