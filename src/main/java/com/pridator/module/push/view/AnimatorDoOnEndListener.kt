/*
 * Adapts a plain end-of-animation lambda to Animator.AnimatorListener. Only onAnimationEnd
 * forwards the animator to the stored callback; start, repeat and cancel do nothing.
 */
package com.pridator.module.push.view

import android.animation.Animator

class AnimatorDoOnEndListener(private val onEnd: PushViewInWindowViewShowEnd):
    Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {

    }

    override fun onAnimationEnd(animation: Animator) {
        onEnd.invoke(animation)
    }

    /**
     * Nothing happens here, but a cancelled Animator still gets onAnimationEnd afterwards, so the
     * callback also runs on cancel.
     */
    override fun onAnimationCancel(animation: Animator) {

    }

    override fun onAnimationStart(animation: Animator) {

    }
}
