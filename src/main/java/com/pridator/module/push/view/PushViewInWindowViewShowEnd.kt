/*
 * Builds the end callback for the show animation. Once the view has come in, it calls
 * startClosePush, but only if a push bean is still set.
 */
package com.pridator.module.push.view

import android.animation.Animator

typealias PushViewInWindowViewShowEnd = (it: Animator) -> Unit
fun FloatView.PushViewInWindowView.showAnimatorInitEnd():PushViewInWindowViewShowEnd{
    return {
        if (floatView.pushViewModel.pushBean != null) {
            floatView.startClosePush()
        }
    }
}
