/*
 * Button label, action string and optional voice commands, defaulting to empty or null.
 */
package com.pridator.module.push.model

data class Button(
    val text: String = "",
    val action: String = "",
    val voiceCmd: List<String>? = null,
)
