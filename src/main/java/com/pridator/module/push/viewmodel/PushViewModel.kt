/*
 * Holds the push message currently on screen and connects it to a floating view, the voice
 * assistant and the repository. Setting pushBean shows or updates the FloatView and registers
 * voice phrases, and setting it to null hides the view. A recognised phrase comes back through
 * voiceCmdCallback into dealCmd, which tracks the action and opens the matching schema.
 * pushMessageFinish and push hand control back to PushRepository.
 */
package com.pridator.module.push.viewmodel

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.pridator.commons.voice.AIAssist
import com.pridator.commons.voice.IMogoVoiceCmdCallBack
import com.pridator.module.push.model.PushBean
import com.pridator.module.push.repository.PushRepository
import com.pridator.module.push.utils.AnalyticsUtils
import com.pridator.module.push.utils.dealSchema
import com.pridator.module.push.view.FloatView

/**
 * 消息推送ViewModel
 */
class PushViewModel(
    private val mContext: Context,
    private val pushRepository: PushRepository) {

    /**
     * Shared by registerVoiceCMD, dealCmd and speakDefault, so phrase registration and spoken
     * replies all go through this one client.
     */
    private var mVoiceClient: AIAssist = AIAssist.getInstance(mContext)

    /**
     * Action keys under which phrases are registered. dealCmd switches on the same strings, so
     * each key must match between registration and dispatch.
     */
    companion object {
        const val VOICE_ACTION_PUSH_MAIN = "VOICE_ACTION_PUSH_MAIN"
        const val VOICE_ACTION_PUSH_LEFT = "VOICE_ACTION_PUSH_LEFT"
        const val VOICE_ACTION_PUSH_RIGHT = "VOICE_ACTION_PUSH_RIGHT"
        const val VOICE_ACTION_PUSH_CANCEL = "VOICE_ACTION_PUSH_CANCEL"
    }


    /**
     * Setting null clears the view and returns early. It skips voice registration and
     * setPushUIShow, so phrases registered for the previous bean stay registered.
     */
    var pushBean: PushBean? = null
        set(value) {
            field = value
            if (field == null) {
                floatView?.hide()
                floatView = null
                return
            }
            // Saves the original timeout. push() later writes this value back into showTimeout
            // before re-pushing, so the repository gets the timeout as it was when the bean was
            // set.
            pushBean?.showTimeoutShadow = pushBean?.showTimeout ?: 0
            Log.d("pushlog", "pushbean = $pushBean")
            if (pushBean?.imageUrl == null) {
                pushBean?.imageUrl = ""
            }
            // An existing FloatView is reused, so a new bean replaces the content of the visible
            // card instead of opening a second window.
            if (floatView == null) {
                floatView = FloatView(this, mContext)
            }
            floatView?.pushBeanChanged(field)

            // Runs after the view update so the phrases match the bean just shown.
            registerVoiceCMD()

            //添加变更时，设置是否显示弹窗
            pushRepository.setPushUIShow(field != null)
        }

    /**
     * isClick "2" is the default and the value used by the voice callback. With "2", a "好的"
     * acknowledgement is spoken; any other value is only passed through to analytics.
     */
    fun dealCmd(cmd: String, isClick: String = "2") {
        if (TextUtils.isEmpty(cmd)) {
            return
        }
        // Commands that arrive after the bean was cleared are ignored.
        pushBean ?: return

        when (cmd) {
            VOICE_ACTION_PUSH_MAIN -> {
                AnalyticsUtils.track("news_card_click", "trigger_type", isClick)
                if (isClick == "2") {
                    mVoiceClient.speakTTSVoice("好的", voiceCmdCallback)
                }
                pushBean?.mainSchema?.let {
                    if (!it.isNullOrEmpty()) {
                        dealSchema(it, mContext)
                    }
                }
            }

            VOICE_ACTION_PUSH_LEFT -> {
                pushBean?.buttons?.let {
                    // This return exits dealCmd, not just the lambda, so an empty button list
                    // records no analytics. For example, buttons = [] logs nothing.
                    if (it.isNullOrEmpty()) {
                        return
                    }
                    AnalyticsUtils.track("news_card_click_btn", "trigger_type", isClick, "btn_text", it[0].text)
                    if (isClick == "2") {
                        mVoiceClient.speakTTSVoice("好的", voiceCmdCallback)
                    }
                    it[0].action?.let { action ->
                        if (!action.isNullOrEmpty()) {
                            dealSchema(action, mContext)
                        }
                    }
                }
            }

            VOICE_ACTION_PUSH_RIGHT -> {
                pushBean?.buttons?.let {
                    // With a single button the right command does nothing, because the right
                    // button is always buttons[1].
                    if (it.size < 2) {
                        return
                    }
                    AnalyticsUtils.track("news_card_click_btn", "trigger_type", isClick, "btn_text", it[1].text)
                    if (isClick == "2") {
                        mVoiceClient.speakTTSVoice("好的", voiceCmdCallback)
                    }
                    it[1].action?.let { action ->
                        if (!action.isNullOrEmpty()) {
                            dealSchema(action, mContext)
                        }
                    }
                }
            }

            VOICE_ACTION_PUSH_CANCEL -> {
                AnalyticsUtils.track("news_card_swipe", "trigger_type", isClick)
                if (isClick == "2") {
                    mVoiceClient.speakTTSVoice("好的", voiceCmdCallback)
                }
            }
        }
    }

    /**
     * Advances the repository to its next message. needSave is forwarded unchanged.
     */
    fun pushMessageFinish(needSave: Boolean = false) {
        pushRepository.iterateNext(needSave )
    }

    /**
     * Only onCmdSelected acts. It sends the action key back into dealCmd with the default isClick
     * "2".
     */
    private val voiceCmdCallback = object : IMogoVoiceCmdCallBack {

        override fun onCmdAction(speakText: String?) {

        }

        override fun onCmdSelected(cmd: String?) {
            if (!cmd.isNullOrEmpty()) {
                dealCmd(cmd)
            }

        }

        override fun onCmdCancel(speakText: String?) {

        }

        override fun onSpeakEnd(speakText: String?) {

        }

        override fun onSpeakSelectTimeOut(speakText: String?) {

        }
    }


    /**
     * All four keys are unregistered first, so phrases from a previous bean cannot trigger actions
     * on the new one.
     */
    private fun registerVoiceCMD() {
        mVoiceClient.unregisterUnWakeupCommand(VOICE_ACTION_PUSH_CANCEL)
        mVoiceClient.unregisterUnWakeupCommand(VOICE_ACTION_PUSH_MAIN)
        mVoiceClient.unregisterUnWakeupCommand(VOICE_ACTION_PUSH_LEFT)
        mVoiceClient.unregisterUnWakeupCommand(VOICE_ACTION_PUSH_RIGHT)

        pushBean?.apply {
            //取消
            cancelVoiceCmd?.let {
                if (!it.isNullOrEmpty()) {
                    // Custom cancel phrases win. A null or empty cancelVoiceCmd falls back to the
                    // built-in list.
                    mVoiceClient.registerUnWakeupCommand(VOICE_ACTION_PUSH_CANCEL, pushBean?.cancelVoiceCmd?.toTypedArray(),
                        voiceCmdCallback)
                } else {
                    mVoiceClient.registerUnWakeupCommand(VOICE_ACTION_PUSH_CANCEL,
                        listOf("忽略", "取消", "算了", "不要", "不要了", "不看了", "关闭").toTypedArray(), voiceCmdCallback)
                }
            } ?: mVoiceClient.registerUnWakeupCommand(VOICE_ACTION_PUSH_CANCEL,
                listOf("忽略", "取消", "算了", "不要", "不要了", "不看了", "关闭").toTypedArray(), voiceCmdCallback)

            //主体
            mainVoiceCmd?.let {
                if (!it.isNullOrEmpty()) {
                    // The main action has no default phrases, so it gets no voice command unless
                    // mainVoiceCmd is non-empty.
                    mVoiceClient.registerUnWakeupCommand(VOICE_ACTION_PUSH_MAIN, pushBean?.mainVoiceCmd?.toTypedArray(),
                        voiceCmdCallback)
                }

            }
        } ?: mVoiceClient.registerUnWakeupCommand(VOICE_ACTION_PUSH_CANCEL,
            listOf("忽略", "取消", "算了", "不要", "不要了", "不看了", "关闭").toTypedArray(), voiceCmdCallback)

        //按钮
        pushBean?.buttons?.let { array->
            array.forEachIndexed { index, button ->
                button?.voiceCmd?.let {
                    // Index 0 maps to LEFT and every other index maps to RIGHT. A button with a
                    // null voiceCmd registers nothing.
                    mVoiceClient.registerUnWakeupCommand(if (index == 0) VOICE_ACTION_PUSH_LEFT else VOICE_ACTION_PUSH_RIGHT,
                        it.toTypedArray(), voiceCmdCallback)
                }
            }
        }
    }

    fun speakDefault(voice: String) {
        mVoiceClient.speakTTSVoice(voice, voiceCmdCallback)
    }

    /**
     * 暂停计时器
     * @param on 是否暂停
     */
    fun pauseAnimator(on: Boolean) {
        // Does nothing when no view exists.
        floatView?.pauseTimer(on)
    }

    var floatView: FloatView? = null

    fun isAddWindow(): Boolean {
        // Returns false when no view has been created.
        return floatView?.isAddWindow()?: false
    }

    fun push() {
        // Does nothing when pushBean is null.
        pushBean?.apply {
            showTimeout = showTimeoutShadow
            pushRepository.push(this)
        }
    }
}
