// Stand-in for the platform's top-view manager (not here).
package com.pridator.service.windowview;

import android.view.View;

public interface IMogoTopViewManager {
    void addView(View view, IMogoTopViewStatusListener listener);

    void removeView(View view);
}
