/*
 * Shows one push message card at a time, either through a top-view manager while the main page is
 * resumed or as an overlay window through WindowManager. pushBeanChanged is the entry point: it
 * moves the work onto the main looper, then either shows the bean or hides the card, and it
 * records analytics. The delayClosePush runnable runs updateTimer once a second, counting down
 * pushViewModel.pushBean.showTimeout and calling pushMessageFinish(true) when the count reaches
 * zero. The shared state is isAddWindow, mLastVisibleType and pushViewController. When the card
 * must switch display type, the old card is hidden and the bean is shown again 750 ms later.
 */
package com.pridator.module.push.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Scroller
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.core.animation.doOnEnd

import com.elegant.analytics.utils.Logger
import com.pridator.commons.voice.AIAssist
import com.pridator.module.push.R
import com.pridator.module.push.model.PushBean
import com.pridator.module.push.utils.AnalyticsUtils
import com.pridator.module.push.view.roundimage.RoundedImageView
import com.pridator.module.push.viewmodel.PushViewModel
import com.pridator.service.windowview.IMogoTopViewManager
import com.pridator.service.windowview.IMogoTopViewStatusListener
import com.pridator.utils.ResourcesHelper
import com.pridator.utils.ThreadPoolService
import com.pridator.utils.glide.GlideApp

/**
 * Owns the current card controller and a main-looper handler, and every countdown tick is posted
 * through that handler.
 */
class FloatView(internal val pushViewModel: PushViewModel, private val context: Context) {

    /**
     * Set true by PushView.show and false by PushView.hide or a finished swipe. FloatView.hide
     * does nothing while it is false, and show reads it to tell whether a card is already up.
     */
    internal var isAddWindow = false

    internal val uiHandler = Handler(Looper.getMainLooper())

    /**
     * Last touch x and the per-move delta, in pixels. For example, with startX at 300, a move to
     * 280 gives moveX 20, and scrollBy(20, 0) shifts the content 20 px left.
     */
    private var startX = 0f
    private var moveX = 0f


    /**
     * Drives the swipe-out animation that computeScroll plays from the current scrollX to the full
     * width.
     */
    private val mScroller = Scroller(context)
    /**
     * Becomes true once the drag passes 20 px, so that the matching ACTION_UP is consumed and not
     * delivered as a click.
     */
    private var needInterceptClick = false
    /**
     * Read and cleared only inside the block that pauseTimer posts.
     */
    private var pause = false

    /**
     * Bean most recently passed to pushBeanChanged; the disappear and swipe analytics events read
     * it.
     */
    private var currentBean: PushBean? = null

    /**
     * One countdown tick. Each place that posts it removes any pending copy first.
     */
    internal val delayClosePush: Runnable = Runnable {
        updateTimer()
    }

    /**
     * Stays -1 until the first show, then holds TYPE_TOP_VIEW or TYPE_WINDOW_MANAGER. onTouch
     * ignores touches unless it is the window type.
     */
    private var mLastVisibleType = -1
    /**
     * Replaced only when the display type changes. Both implementations extend PushView, so the
     * cast to View in show holds.
     */
    private var pushViewController: PushViewController? = null



    /**
     * Calls FloatView makes on the current card. timer receives the remaining seconds to display.
     */
    interface PushViewController {
        fun show(bean: PushBean?)
        fun hide()
        fun timer(time: Int)
        fun inflateView(@LayoutRes layoutId: Int)
    }

    /**
     * Overlay-window card anchored bottom-left. It slides in from the left and is dismissed by
     * swiping left.
     */
    @SuppressLint("ClickableViewAccessibility")
    inner class PushViewInWindowView(context: Context) :
        PushView(context), View.OnTouchListener {

        internal val mWindowManager: WindowManager
        private val params: WindowManager.LayoutParams
        private val mContentContainer: View

        init {
            // TYPE_SYSTEM_ALERT is replaced by TYPE_APPLICATION_OVERLAY above API 25, since
            // overlay windows from apps need that type from API 26 on. FLAG_NOT_FOCUSABLE leaves
            // key input with the window underneath.
            mWindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            params = WindowManager.LayoutParams()
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH or
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION or
                WindowManager.LayoutParams.FLAG_LOCAL_FOCUS_MODE
            //配置LayoutParams的宽和高
            params.width = WindowManager.LayoutParams.WRAP_CONTENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.LEFT or Gravity.BOTTOM
            //这个模式，将弹窗背景变透明
            params.format = PixelFormat.TRANSLUCENT
            // Because of the gravity, x and y are offsets from the bottom-left corner of the
            // screen.
            params.x = context.resources.getDimensionPixelSize(R.dimen.module_push_window_x)
            params.y = context.resources.getDimensionPixelSize(R.dimen.module_push_window_x)

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            }
            // Must run before findViewById, because inflateView also fills the lateinit child
            // fields that PushView uses.
            inflateView(R.layout.module_push_item_vertical)
            mContentContainer = findViewById(R.id.module_push_content_container)
            setOnTouchListener(this)
        }

        /**
         * super.show sets isAddWindow and cancels a pending tick. A null bean throws
         * NullPointerException after mLastVisibleType is already set.
         */
        override fun show(bean: PushBean?) {
            super.show(bean)

            mLastVisibleType = TYPE_WINDOW_MANAGER

            if (bean == null) {
                throw NullPointerException()
            }

            setBean(bean)

            // addView throws when the view is already attached, and the fallback then only
            // refreshes the layout of the same view.
            try {
                mWindowManager.addView(this, params)
            } catch (exception: Exception) {
                mWindowManager.updateViewLayout(this, params)
            }

            // Slides the card from minus its width to 0 over 200 ms, and the callback from
            // showAnimatorInitEnd runs when the slide ends.
            translationXAnimation(
                -ResourcesHelper.getDimension(context, R.dimen.module_push_ui_width_vertical),
                0F,
                showAnimatorInitEnd()
            )
        }

        /**
         * Plays a 200 ms TRANSLATION_X animation on this view and calls doOnEnd once it finishes.
         */
        private fun translationXAnimation(from: Float, to: Float, doOnEnd: (Animator) -> Unit) {
            val transitionXAnimator =
                ObjectAnimator.ofFloat(this, View.TRANSLATION_X, from, to)
            transitionXAnimator.duration = 200L
            transitionXAnimator.doOnEnd(doOnEnd)
            transitionXAnimator.start()
        }

        /**
         * super.setBean must run first, because it decides whether pushButton is visible. The
         * bottom padding is added only when the button row shows.
         */
        override fun setBean(bean: PushBean) {
            super.setBean(bean)

            val paddingBottom = if (pushButton.visibility == View.VISIBLE) {
                context.resources
                    .getDimensionPixelSize(R.dimen.module_push_content_paddingBottom_vertical)
            } else {
                0
            }
            mContentContainer.setPadding(
                0,
                0,
                0,
                paddingBottom
            )
        }

        /**
         * Slides the card out to the left, and the callback from hideAnimatorInit runs at the end.
         */
        override fun hide() {
            super.hide()
            translationXAnimation(x,
                -ResourcesHelper.getDimension(context, R.dimen.module_push_ui_width_vertical),
                hideAnimatorInit()
            )
        }

        /**
         * Sizes for the vertical layout, which setBean applies to pushImage.
         */
        override fun getImgWidth()= context.resources
            .getDimensionPixelSize(R.dimen.module_push_ui_image_width_vertical)

        override fun getImgHeight() =context.resources
                .getDimensionPixelSize(R.dimen.module_push_ui_image_height_vertical)

        override fun getQrImgWidth()= context.resources
            .getDimensionPixelSize(R.dimen.module_push_image_qr_size_vertical)


        override fun getQrImgHeight()=context.resources
            .getDimensionPixelSize(R.dimen.module_push_image_qr_size_vertical)

        /**
         * Returning true consumes the event. Example: a press at 300 that moves to 270 and then
         * 250 leaves scrollX at 50, and since 50 is past 20, needInterceptClick is set.
         */
        override fun onTouch(v: View?, ev: MotionEvent?): Boolean {
            if (mLastVisibleType != TYPE_WINDOW_MANAGER) {
                return false
            }
            when (ev?.action) {
                MotionEvent.ACTION_DOWN -> {
                    needInterceptClick = false
                    startX = ev.x
                }
                MotionEvent.ACTION_MOVE -> {

                    moveX = startX - ev.x
                    //移动View
                    scrollBy(moveX.toInt(), 0)
                    //更新起始位置
                    startX = ev.x


                    //判断是否超出了边界
                    if (scrollX < 0) scrollTo(0, 0)

                    if (!needInterceptClick && scrollX > 20) {
                        needInterceptClick = true
                    }
                    invalidate()
                }

                MotionEvent.ACTION_UP -> {
                    // Any leftward offset, even a few pixels, lets the Scroller finish the swipe
                    // out to the full width.
                    if (scrollX > 0) { //如果超出右边界
                        mScroller.startScroll(scrollX, 0, width - scrollX, 0)
                        invalidate()
                        return true
                    }
                    if (needInterceptClick) return true
                }
                else -> {
                    // Other actions, such as cancel, reset the drag state.
                    startX = 0f
                    moveX = 0f
                }
            }
            return false
        }

        /**
         * While the Scroller runs, each frame scrolls and invalidates, so that the next frame
         * calls this method again.
         */
        override fun computeScroll() {
            //判断Scroller是否执行完毕：
            if (mScroller.computeScrollOffset()) {
                scrollTo(mScroller.currX, mScroller.currY)
                //通知View重绘-invalidate()->onDraw()->computeScroll()
                invalidate()
            } else if (mScroller.currX != 0) { //如果到达了边界
                mScroller.finalX = 0

                removeCallbacks(delayClosePush)
                if (isAddWindow) {
                    if (currentBean != null) {
                        AnalyticsUtils.track("news_card_swipe", "trigger_type", "1")
                    }
                    mWindowManager.removeView(this)
                    isAddWindow = false
                }
                // Setting showTimeout to 0 makes updateTimer take its zero branch, which calls
                // pushMessageFinish(true) at once.
                pushViewModel.pushBean?.showTimeout = 0
                updateTimer()
            }
        }
    }

    /**
     * Card handed to the top-view manager instead of a window, with no slide animation and no
     * touch handling.
     */
    @SuppressLint("CheckResult")
    open inner class PushViewInTopView(context: Context) : PushView(context) {

        private val mTopViewManager: IMogoTopViewManager
        private var topViewStatusListener: IMogoTopViewStatusListener

        init {
            mTopViewManager =
                getApis(context).topViewManager
            inflateView(R.layout.module_push_item)
            // The listener is created once and passed on every addView.
            topViewStatusListener = PushViewTopViewStatusListener(this, context)
        }

        /**
         * The card is added to the manager before the bean check, so a null bean throws after the
         * add.
         */
        override fun show(bean: PushBean?) {
            super.show(bean)

            mLastVisibleType = TYPE_TOP_VIEW
            mTopViewManager.addView(this, topViewStatusListener)

            if (bean == null) {
                throw NullPointerException()
            }

            setBean(bean)
        }

        override fun hide() {
            super.hide()
            mTopViewManager.removeView(this)
        }

        override fun getImgWidth()= context.resources
            .getDimensionPixelSize(R.dimen.module_push_ui_image_width)

        override fun getImgHeight()= context.resources
            .getDimensionPixelSize(R.dimen.module_push_ui_image_height)

        override fun getQrImgWidth()= context.resources
            .getDimensionPixelSize(R.dimen.module_push_ui_image_height)


        override fun getQrImgHeight()= context.resources
            .getDimensionPixelSize(R.dimen.module_push_ui_image_height)
    }

    /**
     * Base for both cards. It holds the child views, fills them from a bean and shows the
     * countdown, while subclasses supply the image sizes and how the card is attached.
     */
    abstract inner class PushView(context: Context) : FrameLayout(
        context
    ), PushViewController {
        /**
         * Gives code holding only the card, such as the click listeners built with this, access to
         * the outer FloatView.
         */
        val floatView: FloatView get() = this@FloatView
        lateinit var appIcon: ImageView
        lateinit var titleIconContainer: View
        lateinit var pushTitle: TextView
        lateinit var pushImage: RoundedImageView
        lateinit var pushContent: TextView
        lateinit var pushTimer: TextView
        lateinit var pushButtonLeft: TextView
        lateinit var pushButtonRight: TextView
        lateinit var pushButton: View

        /**
         * Both layouts must contain every id below, because each result is assigned to a non-null
         * lateinit field.
         */
        override fun inflateView(@LayoutRes layoutId: Int) {
            LayoutInflater.from(getContext()).inflate(layoutId, this, true)
            appIcon = findViewById(R.id.module_push_app_icon)
            pushTitle = findViewById(R.id.module_push_title)
            pushImage = findViewById(R.id.module_push_image)
            pushContent = findViewById(R.id.module_push_content)
            pushButtonLeft = findViewById(R.id.module_push_button_left)
            pushButtonRight = findViewById(R.id.module_push_button_right)
            pushTimer = findViewById(R.id.module_push_timer)
            titleIconContainer = findViewById(R.id.module_push_app_icon_title)
            pushButton = findViewById(R.id.module_push_buttons)

            setOnClickListener(PushViewMainClickListener(this))
            pushButtonLeft.setOnClickListener(PushViewLeftClickListener(this))
            pushButtonRight.setOnClickListener(PushViewRightClickListener(this))
        }

        /**
         * Zeroing showTimeout before updateTimer ends the countdown at once and moves on to
         * pushMessageFinish(true).
         */
        internal fun turnNextMessage() {
            pushViewModel.pushBean?.apply {
                showTimeout = 0
                updateTimer()
            }
        }

        /**
         * Returns true when any button has non-empty text. For example, buttons [null, {text
         * "OK"}] gives true, and a null bean or null list gives false.
         */
        fun hasButtons(bean: PushBean?): Boolean {
            bean?.buttons?.forEach {
                if (it?.text?.isNullOrEmpty() == false) {
                    return true
                }
            }
            return false
        }

        fun hasTextContent(bean: PushBean?): Boolean {
            return bean?.content?.isNullOrEmpty() == false
        }

        /**
         * Checks only QRCode, not imageUrl.
         */
        fun hasImgContent(bean: PushBean?): Boolean {
            return bean?.QRCode?.isNullOrEmpty() == false
        }

        @SuppressLint("CheckResult")
        open fun setBean(bean: PushBean) {

            //icon显示
            if (!bean.appIcon.isNullOrEmpty()) {
                appIcon.visible()
                GlideApp.with(this).load(bean.appIcon).into(appIcon)
            } else {
                appIcon.gone()
            }

            //标题
            pushTitle.text = bean.title

            //时间
            pushTimer.text =
                if (bean.showTimeout > 99) "" else bean.showTimeout.toString() + "s"

            //图片：优先显示图片url，其次二维码，都没有则隐藏
            if (bean.imageUrl.isNullOrEmpty() && !bean.QRCode.isNullOrEmpty()){
                val params =  pushImage.layoutParams
                params.width =  getQrImgWidth()
                params.height =  getQrImgHeight()
                pushImage.layoutParams  =  params

                ThreadPoolService.execute(PushViewSetBeanRunnable(this, bean))
            } else if (bean.imageUrl.isNullOrEmpty() && bean.QRCode.isNullOrEmpty()) {
                pushImage.gone()
            } else {
                val params =  pushImage.layoutParams
                params.width =  getImgWidth()
                params.height =  getImgHeight()
                pushImage.layoutParams  =  params

                pushImage.visible()
                GlideApp.with(this).load(bean.imageUrl).into(pushImage)

            }

            //如果为空隐藏按钮显示
            pushButton.gone()
            pushButtonLeft.gone()
            pushButtonRight.gone()
            if (!bean.buttons.isNullOrEmpty()) {
                bean.buttons?.apply {
                    if (get(0).text?.isNotEmpty() == true) {
                        pushButton.visible()
                        pushButtonLeft.text = get(0).text
                        pushButtonLeft.visible()
                    }

                    if (size > 1 && get(1).text?.isNotEmpty() == true) {
                        pushButtonRight.text = get(1).text
                        pushButtonRight.visible()
                    }
                }
            }

            //内容显示
            if (bean.content.isNullOrEmpty()) {
                pushContent.gone()
            } else {
                pushContent.text = bean.content
                pushContent.visible()
            }

            // The text is spoken each time setBean runs with non-empty tts.
            if (!bean.tts.isNullOrEmpty()){
                AIAssist.getInstance(context).speakTTSVoice(bean.tts)
            }
        }


        /**
         * For example, time 5 displays "5s".
         */
        override fun timer(time: Int) {
            Logger.d(TAG, "time = $time")
            pushTimer.text = "$time" + "s"
        }

        abstract fun getImgWidth(): Int
        abstract fun getImgHeight(): Int
        abstract fun getQrImgWidth(): Int
        abstract fun getQrImgHeight(): Int

        /**
         * Subclasses call this first, so that isAddWindow is set and any old tick is cancelled
         * before the new card appears.
         */
        override fun show(bean: PushBean?) {
            isAddWindow = true
            uiHandler.removeCallbacks(delayClosePush)


        }

        override fun hide() {
            isAddWindow = false
        }
    }

    /**
     * Safe to call from any thread, since the work runs on the main looper. currentBean is updated
     * last, so the disappear event still uses the old title.
     */
    fun pushBeanChanged(bean: PushBean?) {
        uiHandler.post {
            uiHandler.removeCallbacks(delayClosePush)
            if (bean == null) {
                if (currentBean != null) {
                    AnalyticsUtils.track("news_card_disappear", "title", currentBean!!.title)
                }
                hide()
            } else {
                show(bean)
                AnalyticsUtils.track("news_card_show", "title", bean.title)
            }

            currentBean = bean
        }

    }

    /**
     * Example: with showTimeout at 3, this shows 3s and stores 2, then shows 2s, 1s and 0s one
     * second apart, and calls pushMessageFinish(true) about 3 s after the first call. A null bean
     * counts as 0.
     */
    private fun updateTimer() {
        uiHandler.removeCallbacks(delayClosePush)
        val timeout = pushViewModel.pushBean?.showTimeout ?: 0
        if (timeout > 0) {
            if (pushViewModel.pushBean == null) {
                throw NullPointerException()
            }
            pushViewModel.pushBean?.showTimeout = pushViewModel.pushBean!!.showTimeout - 1
            pushViewController?.timer(timeout)
            uiHandler.postDelayed(delayClosePush, 1000)
        } else {
            pushViewController?.timer(0)
            pushViewModel.pushMessageFinish(true)
        }
    }

    /**
     * When a card is up and its type does not match the main-page state, it is hidden and show
     * runs again after 750 ms. Because hide cleared isAddWindow, that later call takes the else
     * branch.
     */
    private fun show(bean: PushBean) {
        if (isAddWindow) {
            val mStatusManager = getApis(context).statusManagerApi
            if (mStatusManager.isMainPageOnResume()) {
                if (mLastVisibleType != TYPE_TOP_VIEW) {
                    hide()
                    (pushViewController as View).postDelayed({ show(bean) }, 750)
                } else {
                    showByTopView(bean)
                }
            } else if (mLastVisibleType != TYPE_WINDOW_MANAGER) {
                hide()
                uiHandler.postDelayed({ show(bean) }, 750)
            } else {
                showByWindowManager(bean)
            }
            // Restarts the countdown only in the branch where a card was already up.
            startClosePush()
        } else {
            val mStatusManager = getApis(context).statusManagerApi
            if (mStatusManager.isMainPageOnResume()) {
                showByTopView(bean)
            } else {
                showByWindowManager(bean)
            }
        }


    }

    /**
     * Reuses the controller when it is already this type, and otherwise builds a new card.
     */
    private fun showByTopView(bean: PushBean) {
        if (pushViewController !is PushViewInTopView) {
            pushViewController = PushViewInTopView(context)
        }

        pushViewController?.show(bean)
    }

    private fun showByWindowManager(bean: PushBean) {
        if (pushViewController !is PushViewInWindowView) {
            pushViewController = PushViewInWindowView(context)
        }

        pushViewController?.show(bean)
    }

    /**
     * The first tick fires one second later.
     */
    internal fun startClosePush() {
        uiHandler.removeCallbacks(delayClosePush)
        uiHandler.postDelayed(delayClosePush, 1000)
    }

    /**
     * Does nothing when no card is shown. Exceptions from the controller are printed and do not
     * propagate.
     */
    fun hide() {
        if (!isAddWindow) {
            return
        }
        try {
            pushViewController?.hide()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Values stored in mLastVisibleType.
     */
    companion object {
        const val TYPE_TOP_VIEW = 1
        const val TYPE_WINDOW_MANAGER = 2

        const val TAG = "FloatView.kt"
    }

    /**
     * Passing true cancels the pending tick, which freezes showTimeout. Passing false runs
     * updateTimer at once, and the posted block restarts it again only if pause is set.
     */
    fun pauseTimer(on: Boolean) {
        if (on) {
            uiHandler.removeCallbacks(delayClosePush)
        } else {
            updateTimer()
            uiHandler.post {
                if (on) {
                    pause = true
                    uiHandler.removeCallbacks(delayClosePush)
                } else if (pause) {
                    pause = false
                    updateTimer()
                }
            }
        }
    }

    fun isAddWindow() = isAddWindow

}
