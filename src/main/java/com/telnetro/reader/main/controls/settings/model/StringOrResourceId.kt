/*
 * Holds a display label either as ready text or as a string resource id.
 */
package com.telnetro.reader.main.controls.settings.model

import androidx.annotation.StringRes

sealed class StringOrResourceId {

    data class StringValue(val value: String) : StringOrResourceId()
    data class ResourceId(@StringRes val resourceId: Int) : StringOrResourceId()
}
