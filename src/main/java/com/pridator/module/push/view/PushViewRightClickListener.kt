/*
 * Handles a right-button click. It sends the right push voice action with value "1" to the view
 * model, then moves the push view to the next message.
 */
package com.pridator.module.push.view

import android.view.View

class PushViewRightClickListener(private val pushView: FloatView.PushView): View.OnClickListener {
    override fun onClick(v: View) {
        pushView.floatView.pushViewModel.dealCmd(
            "VOICE_ACTION_PUSH_RIGHT",
            "1"
        )
        pushView.turnNextMessage()
    }
}
