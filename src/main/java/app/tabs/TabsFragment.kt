package app.tabs

/** The tab host of the reader's bottom sheet, as the tab callbacks (app.callbacks) name it. */
typealias TabsFragment = content.ContentFragmentHost
