// Stand-in for the platform's image loader (not here), handing on to Glide.
package com.pridator.service.imageloader;

import com.bumptech.glide.Glide;

public class MogoImageLoader {
    public void displayImage(String url, MogoImageView view) {
        Glide.with(view).load(url).into(view);
    }
}
