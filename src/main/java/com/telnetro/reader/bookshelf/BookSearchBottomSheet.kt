package com.telnetro.reader.bookshelf

/** The sheet the add button opens: the catalogue, where a book is added from the device or the samples. */
typealias BookSearchBottomSheet = app.reader.ui.CatalogueFragment
