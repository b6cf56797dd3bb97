/*
 * Slides each child of a view group left by its own width, last child first, 100 ms apart, then
 * runs the callback once the first child finishes.
 */
package com.pridator.module.push.utils

import android.view.ViewGroup
import androidx.core.view.get

/**
 * 清除动画
 */
fun startClearAnimator(root: ViewGroup, method: () -> Unit) {
    // With no children there is no animation to end, so the callback runs at once.
    if (root.childCount == 0) {
        method()
    } else {
        val index = root.childCount - 1
        for (i in index downTo 0) {
            val view = root[i]
            val animator = view.animate().translationX(-view.width.toFloat())
            if (i == 0) {
                animator.withEndAction {
                    method()
                }
            }
            animator.duration = 200
            // With three children, index 2 starts at 0 ms and index 0 at 200 ms, so index 0 ends
            // last and carries the end action.
            animator.startDelay = (100 * (index - i)).toLong()
        }
    }
}
