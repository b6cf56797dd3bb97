// Stand-in for the platform's generated Glide entry (not here), handing on to Glide.
package com.pridator.utils.glide;

import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class GlideApp {
    public static RequestManager with(View view) {
        return Glide.with(view);
    }
}
