/*
 * These are aliases only and add no types, so each row name is the app.list class itself.
 */
package com.telnetro.reader.bookshelf.model

/* The book list's rows (app.list) under the names the list adapter (BookListAdapter) imports. */

typealias Book = app.list.BookItem

typealias BookListSearchItem = app.list.BookListSearchItem

typealias BookListSectionHeader = app.list.SectionHeader

typealias MostRecentBookListItem = app.list.MostRecentBookListItem
