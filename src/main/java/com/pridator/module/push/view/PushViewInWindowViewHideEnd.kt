/*
 * Builds the end callback for the in-window push view's hide animation. It logs, resets x to 0 and
 * removes the view from the window manager at once.
 */
package com.pridator.module.push.view

import android.animation.Animator
import com.elegant.analytics.utils.Logger

typealias PushViewInWindowViewHideEnd = (it: Animator) -> Unit
fun FloatView.PushViewInWindowView.hideAnimatorInit():PushViewInWindowViewHideEnd{
    return {
        Logger.d(FloatView.TAG,"here")
        x = 0f
        mWindowManager.removeViewImmediate(this)
    }
}
