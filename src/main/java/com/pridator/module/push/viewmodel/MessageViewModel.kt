/*
 * Holds the stored push message list and reports every assignment to a listener. Construction
 * posts a load from the repository to a background handler. Each change to list, including the
 * null written by deleteAll, calls messageListChange on the thread that assigns it.
 */
package com.pridator.module.push.viewmodel

import com.pridator.module.push.model.PushBean
import com.pridator.module.push.repository.PushRepository
import com.pridator.module.push.utils.HandlerUtils

class MessageViewModel(private val messageListChange: MessageListChange) {
    var list:List<PushBean>?=null
        set(value) {
            field=value
            messageListChange.messageListChange(field)
        }
    init {
        // Because of this, the listener's first call happens on the background handler's thread,
        // not the UI thread.
        HandlerUtils.mBgHandler.post {
            list=PushRepository.pushRepository.getAll()
        }


    }
    /**
     * Removes the bean from storage only; list is not reloaded, so the listener is not told.
     */
    fun delete(bean: PushBean)=PushRepository.pushRepository.delete(bean)
    fun deleteAll(){
        list=null
        PushRepository.pushRepository.deleteAll()
    }

    interface MessageListChange{
        fun messageListChange(list: List<PushBean>?)
    }
}
