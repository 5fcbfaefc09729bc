// Stand-in for the reading-system SDK (com.telnetro.readingsystem.formatadapter.epub), written from the calls in app/zalnozo.
package com.telnetro.readingsystem.formatadapter.epub

/** How an EPUB's content-position timeline counts: by characters of text. */
data class EpubContentPositionTimelineOptions(val countWhitespace: Boolean = false)
