package com.telnetro.reader.main.model

// A text spoken by the accessibility service through the reader's root view.
data class ReaderAnnouncement(val text: String)
