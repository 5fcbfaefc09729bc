/*
 * Lists reading layouts, each carrying the string resource id used as its label.
 */
package com.telnetro.reader.main.controls.settings.model

import com.telnetro.reader.R

enum class ReadingMode(val stringValue: Int) {
    SINGLE_PAGE(R.string.single_page),
    DOUBLE_PAGE(R.string.double_page),
    SCROLL_CHAPTER(R.string.scroll_chapter),
    SCROLL_BOOK(R.string.scroll_book),
    AUTO(R.string.auto);

}
