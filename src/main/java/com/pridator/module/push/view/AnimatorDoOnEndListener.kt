package com.pridator.module.push.view

import android.animation.Animator

/**
 * Only onAnimationEnd runs the callback; a cancelled animation also reaches onAnimationEnd.
 */
class AnimatorDoOnEndListener(private val onEnd: PushViewInWindowViewShowEnd):
    Animator.AnimatorListener {
    override fun onAnimationRepeat(it: Animator) {

    }

    override fun onAnimationEnd(it: Animator) {
        onEnd.invoke(it)
    }

    override fun onAnimationCancel(it: Animator) {

    }

    override fun onAnimationStart(it: Animator) {

    }
}
