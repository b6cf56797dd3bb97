/*
 * Reacts to the top-view container adding and removing the push view. When the view is added and a
 * push bean exists, the close countdown starts. When it is removed, the added-window flag is
 * cleared. In addition, if the bean has a positive showTimeout while V2X is showing, the pending
 * delayed close is cancelled, the message is pushed again and the current one is finished.
 */
package com.pridator.module.push.view

import android.content.Context
import android.view.View
import com.pridator.service.windowview.IMogoTopViewStatusListener

class PushViewTopViewStatusListener(private val topView: FloatView.PushViewInTopView,
                                    private val context: Context
):IMogoTopViewStatusListener{
    override fun beforeViewAddAnim(view: View?) {
    }

    override fun beforeViewRemoveAnim(view: View?) {
    }

    override fun onViewRemoved(view: View?) {
        // This is cleared before the bean check, so it is reset even when no bean is set.
        topView.floatView.isAddWindow=false
        topView.floatView.pushViewModel.pushBean?.apply {
            // A showTimeout of zero or less skips the rest of this block.
            if (showTimeout > 0){
                getApis(context).statusManagerApi.apply {
                    //V2X正在显示时，取消延迟关闭，重新推送并结束当前消息
                    if (isV2XShow){
                        // Removing delayClosePush first stops it from firing after the message has
                        // been pushed again.
                        topView.floatView.uiHandler
                            .removeCallbacks(topView.floatView.delayClosePush)
                        topView.floatView.pushViewModel.push()
                        topView.floatView.pushViewModel.pushMessageFinish()
                    }
                }

            }
        }
    }

    override fun onViewAdded(view: View?) {
        if (topView.floatView.pushViewModel.pushBean!=null){
            topView.floatView.startClosePush()
        }
    }
}
