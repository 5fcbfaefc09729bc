package support

import android.content.Context
import android.view.View
import app.reader.support.dpToPx as toPx
import app.reader.support.isAccessibilityEnabled as accessibilityEnabled

/* The view and context helpers under the names the bookshelf screen calls. */

fun View.attachClick(action: (View) -> Unit) = setOnClickListener(action)

fun View.attachListener(listener: View.OnTouchListener) = setOnTouchListener(listener)

fun dpToPx(context: Context, dp: Float): Float = context.toPx(dp)

fun isAccessibilityEnabled(context: Context): Boolean = context.accessibilityEnabled()
