/*
 * Receives push messages through a socket listener, cleans up their string fields, queues them,
 * and hands them one at a time to a PushViewModel popup. A message is held back while the vehicle
 * speed reaches its speed limit or while the V2X or voice UI is showing, and the check is retried
 * after 15 seconds on the main handler. Shown messages can be saved to a Room database on the
 * background handler. The saved row count is capped at 100, and the message-center badge is
 * updated on the main thread. One instance is built lazily through the companion object, so init
 * must run before pushRepository or globalContext is read.
 */
package com.pridator.module.push.repository

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.os.HandlerCompat
import androidx.room.Room
import com.pridator.map.location.IMogoLocationClient
import com.pridator.module.push.dao.PushBeanDao
import com.pridator.module.push.dao.PushBeanDatabase
import com.pridator.module.push.model.PushBean
import com.pridator.module.push.utils.AnalyticsUtils
import com.pridator.module.push.utils.HandlerUtils
import com.pridator.module.push.view.getApis
import com.pridator.module.push.viewmodel.PushViewModel
import com.pridator.service.connection.IMogoOnMessageListener
import com.pridator.service.statusmanager.IMogoMsgCenter
import com.pridator.service.statusmanager.IMogoStatusChangedListener
import com.pridator.service.statusmanager.IMogoStatusManager
import com.pridator.service.statusmanager.StatusDescriptor
import com.pridator.utils.logger.Logger
import java.util.LinkedList
import java.util.Queue

class PushRepository(mContext: Context) {

    /**
     * push() skips duplicates by set membership, so this relies on PushBean equality. Nothing in
     * this class ever removes entries from the set.
     */
    private val singleRePushSet = HashSet<PushBean>()
    private val pushViewModel: PushViewModel = PushViewModel(mContext, this)
    private val pushBeanQueue: Queue<PushBean> = LinkedList<PushBean>()
    private val statusManager: IMogoStatusManager = getApis(mContext).statusManagerApi
    val msgCenter: IMogoMsgCenter = getApis(mContext).msgCenterApi
    /**
     * Built on first access. That happens on the background handler through updateMsgNum five
     * seconds after construction, or on the caller's thread through getAll.
     */
    val pushBeanDao: PushBeanDao by lazy {
        Room.databaseBuilder(
            appContext,
            PushBeanDatabase::class.java, "database_push"
        ).build().pushBeanDao()
    }
    private val locationClient: IMogoLocationClient =
        getApis(mContext).getMapServiceApi().getSingletonLocationClient(appContext)
    val mHandler: Handler = Handler(Looper.getMainLooper())

    companion object {
        @JvmField
        val TAG = "PushRepository.kt"

        private lateinit var appContext: Context

        val globalContext: Context by lazy {
            appContext
        }

        // Reading this before init has assigned appContext throws
        // UninitializedPropertyAccessException, because appContext is lateinit.
        val pushRepository: PushRepository by lazy {
            PushRepository(appContext)
        }

        // Stores the application context, not the given one, then reads pushRepository only to
        // force the singleton to be constructed.
        fun init(context: Context) {
            appContext = context.applicationContext
            pushRepository
        }
    }

    private val statusChangedListener = object : IMogoStatusChangedListener {
        override fun onStatusChanged(sd: StatusDescriptor?, open: Boolean) {
            Log.d("PushRepository", "sd = $sd open = $open")
        }
    }

    init {
        getApis(mContext).getSocketManagerApi(mContext).registerOnMessageListener(
            100,
            object : IMogoOnMessageListener<PushBean> {
                override fun target(): Class<PushBean> = PushBean::class.java

                override fun onMsgReceived(pushBean: PushBean?) {
                    Log.d("PushRepository", "pushBean = $pushBean")
                    if (pushBean != null) {
                        AnalyticsUtils.track(
                            "news_arrive",
                            "title",
                            pushBean.title
                        )
                        // A null or empty mainSchema becomes "". For imageUrl and appIcon, null
                        // and the literal text "null" are both treated as missing.
                        if (pushBean.mainSchema == null || pushBean.mainSchema == "") {
                            pushBean.mainSchema = ""
                        }
                        if (pushBean.imageUrl == null || pushBean.imageUrl == "null") {
                            pushBean.imageUrl = ""
                        }
                        if (pushBean.appIcon == null || pushBean.appIcon == "null") {
                            pushBean.appIcon = ""
                        }
                        pushBeanQueue.offer(pushBean)
                    }
                    // Runs even when the bean is null, so any message already queued still gets a
                    // chance to show.
                    startIterate()
                }
            })
        // The first badge update waits five seconds and runs off the main thread because it
        // queries the database.
        HandlerUtils.mBgHandler.postDelayed({
            updateMsgNum()
        }, 5000)
    }

    /**
     * Deletes one row per recursive call until at most 100 remain. For example, 103 rows cause
     * three deleteMin calls, after which setMsgStatus(true, 100) is posted.
     */
    private fun updateMsgNum() {
        val pushCount = pushBeanDao.getAllCount()
        if (pushCount > 100) {
            pushBeanDao.deleteMin()
            updateMsgNum()
        } else {
            mHandler.post {
                msgCenter.setMsgStatus(pushCount > 0, pushCount)
            }
        }
    }

    /**
     * 弹窗未显示时，尝试展示队列中的下一条推送
     */
    private fun startIterate() {
        Log.d("PushRepository", "startIterate ${pushViewModel.pushBean}")
        // Acts only when no popup window is added. peek leaves the bean at the head until
        // iterateNext polls it.
        if (!pushViewModel.isAddWindow()) {
            val pushBean = pushBeanQueue.peek() ?: return
            if (needDelay(pushBean)) {
                // Removing the runnable before posting it again keeps at most one pending delayed
                // retry.
                delayRunnable?.let {
                    mHandler.removeCallbacks(it)
                    mHandler.postDelayed(it, 15000)
                }
            } else {
                iterateNext()
            }
        }
    }

    /**
     * 再推：加入队列，同一条只保存一次
     */
    fun push(pushBean: PushBean) {
        // Re-pushed beans wait in the queue until the next startIterate or iterateNext call
        // reaches them.
        if (singleRePushSet.contains(pushBean)) {
            return
        }
        Logger.d(TAG, "保存待下一次开启")
        singleRePushSet.add(pushBean)
        pushBeanQueue.offer(pushBean)
    }

    private var delayRunnable: Runnable? = null

    /**
     * 车速达到限速或V2X、语音界面显示时需要延迟展示
     */
    private fun needDelay(bean: PushBean?): Boolean {
        if (bean == null) return false
        // Speed is multiplied by 18/5, the m/s-to-km/h factor. For example, 15 m/s gives 54, so a
        // speedLimit of 50 is delayed. A speedLimit of 0 or less turns this check off.
        if (locationClient.getLastKnowLocation() != null &&
            bean.speedLimit > 0 &&
            bean.speedLimit <= (locationClient.getLastKnowLocation().speed * 18 / 5)
        ) {
            Log.d("PushRepository", "speedLimit${locationClient.getLastKnowLocation().speed}")
            return true
        }
        if (statusManager.isV2XShow()) {
            return true
        }
        if (statusManager.isVoiceShow()) {
            return true
        }
        return false
    }

    /**
     * Property initializers and init blocks run in source order, so this replaces the null set at
     * the delayRunnable declaration.
     */
    init {
        delayRunnable = Runnable {
            startIterate()
        }
    }

    /**
     * When needSave is true, the bean currently in the view model is stored and the badge is
     * recounted before the queue advances.
     */
    fun iterateNext(needSave: Boolean = false) {
        if (needSave && pushViewModel.pushBean != null) {
            val pushBean = pushViewModel.pushBean!!
            HandlerUtils.mBgHandler.post {
                pushBeanDao.insertAll(pushBean)
                updateMsgNum()
            }
        }

        try {
            val nextPushBean = pushBeanQueue.peek()
            if (nextPushBean == null) {
                // An empty queue clears the view model's bean. That sends control to the branch
                // below that unregisters the status listeners.
                pushViewModel.pushBean = nextPushBean
                return
            }
            if (needDelay(nextPushBean)) {
                // A pending delayRunnable and an earlier retry (posted with this repository as its
                // token) are dropped before this retry is scheduled; badge updates stay queued.
                delayRunnable?.let { mHandler.removeCallbacks(it) }
                mHandler.removeCallbacksAndMessages(this)
                HandlerCompat.postDelayed(mHandler, {
                    iterateNext(needSave)
                }, this, 15000)
                return
            }
            // Removes the same head that was peeked and checked above.
            pushViewModel.pushBean = pushBeanQueue.poll()
        } catch (e: Exception) {
            Logger.e(TAG, e, "")
        }

        // While a bean is displayed, the listener is registered for V2X and voice UI changes under
        // "/push/ui". The else branch removes both registrations once nothing is shown.
        if (pushViewModel.pushBean != null) {
            val listening = "/push/ui"
            statusManager.registerStatusChangedListener(
                listening,
                StatusDescriptor.V2X_UI,
                statusChangedListener
            )
            statusManager.registerStatusChangedListener(
                listening,
                StatusDescriptor.VOICE_UI,
                statusChangedListener
            )
        } else {
            val listening = "/push/ui"
            statusManager.unregisterStatusChangedListener(
                listening,
                StatusDescriptor.VOICE_UI,
                statusChangedListener
            )
            statusManager.unregisterStatusChangedListener(
                listening,
                StatusDescriptor.V2X_UI,
                statusChangedListener
            )
        }
    }

    fun setPushUIShow(show: Boolean) {
        statusManager.setPushUIShow("/push/ui", show)
    }

    fun delete(pushBean: PushBean) {
        HandlerUtils.mBgHandler.post {
            pushBeanDao.delete(pushBean)
            updateMsgNum()
        }
    }

    /**
     * Posts a cleared badge directly instead of recounting, since every row was removed.
     */
    fun deleteAll() {
        HandlerUtils.mBgHandler.post {
            pushBeanDao.deleteAll()
            mHandler.post {
                msgCenter.setMsgStatus(false, 0)
            }
        }
    }

    /**
     * Runs on the caller's thread. Room built without allowMainThreadQueries rejects this query on
     * the main thread.
     */
    fun getAll(): List<PushBean> {
        return pushBeanDao.getAll()
    }
}
