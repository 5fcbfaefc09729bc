package app.reader.state

import androidx.annotation.StringRes

// A string resource with its format arguments.
class FormattedString(@StringRes val resId: Int, val arguments: Array<String> = emptyArray())
