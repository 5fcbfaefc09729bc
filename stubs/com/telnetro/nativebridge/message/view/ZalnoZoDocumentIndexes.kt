// Stand-in for the reading-system SDK (com.telnetro.nativebridge.message.view), written from the calls in app/search.
package com.telnetro.nativebridge.message.view

/** A spine document as the search messages name it. */
data class ZalnoZoDocumentIndexes(val documentIndex: Int, val spineItemId: String)
