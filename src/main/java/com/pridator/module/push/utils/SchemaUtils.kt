/*
 * Routes a URI string to the first handler that accepts it, in a fixed order. Map URIs whose type
 * query equals the type value become a navigation broadcast. URIs with the broadcast scheme become
 * a broadcast built from their host and query. Anything else is opened with ACTION_VIEW if some
 * activity resolves it. dealSchema returns false for an empty string, a URI without a scheme, or a
 * URI no handler takes.
 */
package com.pridator.module.push.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log

/**
 * 处理url
 */
fun dealSchema(content: String, context: Context): Boolean {
    if (content.isEmpty()) {
        return false
    }
    val uri = Uri.parse(content)
    // The check scheme?.isEmpty() != false rejects both a null and an empty scheme, e.g. a bare
    // "abc".
    if (uri == null || uri.scheme?.isEmpty() != false) {
        return false
    }
    if (content.mapIsValid() && startMap(context, uri)) {
        return true
    }
    if (checkBroadcastNeedSend(context, uri)) {
        return true
    }
    return if (schemeIsValid(context, uri)) {
        startActivityForUri(context, uri)
    } else false
}

private const val BROADCAST = "broadcast"
private fun checkBroadcastNeedSend(context: Context, uri: Uri): Boolean {
    if (BROADCAST != uri.scheme) {
        return false
    }

    val intentScheme = uri.host
    if (intentScheme.isNullOrEmpty()) {
        return false
    }
    val intent = Intent(intentScheme)

    intent.putExtra("uri", uri.toString())
    // package_name is also copied as an extra by the loop below; here it limits delivery to that
    // package.
    val packageName = uri.getQueryParameter(PACKAGE)
    val parameterNames = uri.queryParameterNames
    if (parameterNames != null && parameterNames.isNotEmpty()) {
        for (parameterName in parameterNames) {
            if (parameterName.isNotEmpty()) {
                var parameterValue = uri.getQueryParameter(parameterName)
                // A key with no value is still sent, as an empty string.
                if (parameterValue == null) {
                    parameterValue = ""
                }
                intent.putExtra(parameterName, parameterValue)
            }
        }
    }
    if (!packageName.isNullOrEmpty()) {
        intent.setPackage(packageName)
    }
    context.sendBroadcast(intent)
    return true
}

/**
 *通过uri，拉起其他app的组件（activity）
 */
private fun startActivityForUri(context: Context, uri: Uri): Boolean {
    // Any launch exception, such as no matching activity, is reported as false.
    return try {
        //根据intent 启动Activity
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        // NEW_TASK lets a non-Activity context start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.data = uri
        context.startActivity(intent)
        true
    } catch (e: Exception) {
        false
    }
}

//---------------------map---------------------//
/**
 * 检查是否为 10036 url
 */
private fun String.mapIsValid(): Boolean {
    if (!TextUtils.isEmpty(this)) {
        val scheme = Uri.parse(this).scheme
        if (MAP_SCHEME == scheme) {
            // The query is read with the lowercase key "key_type", while the broadcast extra keeps
            // the upper-case name.
            val type = Uri.parse(this).getQueryParameter(KEY_TYPE.lowercase())
            if (VALUE_TYPE.equals(type, ignoreCase = true)) {
                return true
            }
        }
    }
    return false
}

private fun String.welfareIsValid(): Boolean {
    return if (!TextUtils.isEmpty(this)) {
        val scheme = Uri.parse(this).scheme
        WELFARE_SCHEME == scheme
    } else {
        false
    }
}

private fun startMap(context: Context, uri: Uri): Boolean {
    val intent = Intent(ACTION)
    return try {
        // dealSchema calls this only after mapIsValid has found key_type equal to the type value,
        // so the parse gets that value.
        val type = uri.getQueryParameter(KEY_TYPE.lowercase())!!.toInt()
        intent.putExtra(KEY_TYPE, type)
        // A missing keywords or source_app query is put in as a null extra.
        intent.putExtra(KEYWORDS, uri.getQueryParameter(KEYWORDS.lowercase()))
        intent.putExtra(SOURCE_APP, uri.getQueryParameter(SOURCE_APP.lowercase()))
        context.sendBroadcast(intent)
        true
    } catch (e: NumberFormatException) {
        Log.e("CustomMessageInfo", e.localizedMessage)
        false
    }
}

private const val MAP_SCHEME = "map"
private const val WELFARE_SCHEME = "welfare"
private const val ACTION = "AUTONAVI_STANDARD_BROADCAST_RECV" // 高德地图广播
private const val KEY_TYPE = "KEY_TYPE"
private const val KEYWORDS = "KEYWORDS"
private const val SOURCE_APP = "SOURCE_APP"
private const val VALUE_TYPE = "10036"

//---------------------------------------------//
/**
 * 检查是否有此scheme 处理对象
 */
private fun schemeIsValid(context: Context, uri: Uri): Boolean {
    val packageManager = context.packageManager
    val intent = Intent(Intent.ACTION_VIEW, uri)
    // Flags 0 returns every activity matching the VIEW intent; a non-empty list means some app can
    // open the URI.
    val activities = packageManager.queryIntentActivities(intent, 0)
    var isValid = false
    try {
        isValid = activities.isNotEmpty()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return isValid
}

/**
 * Query key naming the package a broadcast URI is sent to.
 */
private const val PACKAGE = "package_name"
