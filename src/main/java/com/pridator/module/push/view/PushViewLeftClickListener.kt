/*
 * Handles a left-button click. It sends the left push voice action with value "1" to the view
 * model, then moves the push view to the next message.
 */
package com.pridator.module.push.view

import android.view.View

class PushViewLeftClickListener(private val pushView: FloatView.PushView): View.OnClickListener {
    override fun onClick(v: View) {
        pushView.floatView.pushViewModel.dealCmd("VOICE_ACTION_PUSH_LEFT", "1")
        pushView.turnNextMessage()
    }
}
