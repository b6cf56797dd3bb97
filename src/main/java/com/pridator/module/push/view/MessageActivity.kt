/*
 * Shows the message centre, a RecyclerView of stored pushes. MessageViewModel supplies the list
 * through messageListChange. The adapter reports row deletions and whether its last row is
 * visible, and the activity forwards each deletion to the view model and also removes the row from
 * the adapter at once. The view model is constructed last in onCreate, after every field its
 * callbacks use has been set.
 */
package com.pridator.module.push.view

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pridator.module.push.R
import com.pridator.module.push.adapter.PushMessageAdapter
import com.pridator.module.push.model.PushBean
import com.pridator.module.push.utils.startClearAnimator
import com.pridator.module.push.viewmodel.MessageViewModel

/**
 * 消息中心：列出已保存的推送，可单条删除或全部清空
 */
class MessageActivity : Activity(), MessageViewModel.MessageListChange,
    PushMessageAdapter.PushAdapterListener {

    private val adapter = PushMessageAdapter()
    private lateinit var messageList: RecyclerView
    private lateinit var clear: View
    private lateinit var messageViewModel: MessageViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.module_push_message)
        messageList = findViewById(R.id.module_push_message_list)
        clear = findViewById(R.id.module_push_message_clear)
        adapter.pushAdapterListener = this
        messageList.layoutManager = LinearLayoutManager(this)
        messageList.adapter = adapter
        clear.setOnClickListener {
            // The clear animation runs first, and the store is emptied only from its completion
            // callback.
            startClearAnimator(messageList) { messageViewModel.deleteAll() }
        }
        messageViewModel = MessageViewModel(this)
    }

    override fun messageListChange(list: List<PushBean>?) {
        // The adapter is changed only on the UI thread, whichever thread delivers the list. The
        // list is copied into a mutable list the adapter can remove from, and a null list becomes
        // null data.
        runOnUiThread { adapter.datas = list?.toMutableList() }
    }

    override fun deleteBean(bean: PushBean, action: Boolean) {
        messageViewModel.delete(bean)
        // The row is removed from the adapter directly, so it disappears without waiting for the
        // view model to report a new list.
        adapter.removeItem(bean)
    }

    override fun lastItemShow(show: Boolean) {
        // The clear button is visible only while the adapter reports that its last row is showing.
        if (show) clear.visible() else clear.gone()
    }
}
