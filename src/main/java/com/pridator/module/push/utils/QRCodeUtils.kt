/*
 * Encodes text as a QR code of the requested pixel size with zxing, passing a UTF-8 hint so
 * non-ASCII text is encoded intact. It then copies the bit matrix into a black-and-white ARGB_8888
 * bitmap.
 */
package com.pridator.module.push.utils

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

/**
 * 文本生成二维码图片
 */
fun stringConverterBitmap(text: String, width: Int, height: Int): Bitmap {
    val matrix = QRCodeWriter().encode(
        text, BarcodeFormat.QR_CODE, width, height, mapOf(EncodeHintType.CHARACTER_SET to "UTF-8")
    )
    // Pixel index `it` maps to column `it % width` and row `it / width`; for example, with width
    // 100, index 250 becomes x 50, y 2.
    val pixels = IntArray(width * height) {
        if (matrix[it % width, it / width]) Color.BLACK else Color.WHITE
    }
    return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
}
