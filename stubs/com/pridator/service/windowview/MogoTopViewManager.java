// Stand-in for the launcher's top-view manager (not here): shows each view in a window at the top
// of the screen and calls its listener around adding and removing, the removal fading out as the
// launcher's does. removeAll() is the launcher's side, taking its top views away.
package com.pridator.service.windowview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MogoTopViewManager implements IMogoTopViewManager {
    private final WindowManager windowManager;
    public final Map<View, IMogoTopViewStatusListener> views = new LinkedHashMap<>();

    public MogoTopViewManager(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public void addView(View view, IMogoTopViewStatusListener listener) {
        listener.beforeViewAddAnim(view);
        if (views.put(view, listener) == null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            windowManager.addView(view, params);
        }
        listener.onViewAdded(view);
    }

    @Override
    public void removeView(View view) {
        IMogoTopViewStatusListener listener = views.remove(view);
        if (listener == null) {
            return;
        }
        listener.beforeViewRemoveAnim(view);
        view.animate().alpha(0f).setDuration(200).withEndAction(() -> {
            windowManager.removeViewImmediate(view);
            view.setAlpha(1f);
            listener.onViewRemoved(view);
        });
    }

    public void removeAll() {
        for (View view : new ArrayList<>(views.keySet())) {
            removeView(view);
        }
    }
}
