// Stand-in for the platform's image view (not here).
package com.pridator.service.imageloader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MogoImageView extends ImageView {
    public MogoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
