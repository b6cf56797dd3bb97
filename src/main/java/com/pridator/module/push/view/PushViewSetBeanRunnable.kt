/*
 * Turns the bean's QRCode string into a bitmap sized to the push view's QR image, then shows it.
 */
package com.pridator.module.push.view

import android.graphics.Bitmap
import com.pridator.module.push.model.PushBean
import com.pridator.module.push.utils.stringConverterBitmap
import com.pridator.utils.UiThreadHandler

class PushViewSetBeanRunnable(private val pushView: FloatView.PushView,private val bean:PushBean): Runnable {
    override fun run() {
        val bmp: Bitmap = stringConverterBitmap(bean.QRCode, pushView.getQrImgWidth(), pushView.getQrImgHeight())
        // The bitmap is built on whatever thread runs this runnable. Only the view update is
        // posted to the UI thread, since views must be changed there.
        UiThreadHandler.post {
            pushView.pushImage.setImageBitmap(bmp)
            pushView.pushImage.visible()
        }
    }

}
