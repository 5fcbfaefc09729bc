package com.telnetro.reader

import android.content.Intent
import android.net.Uri
import com.telnetro.reader.main.ReaderActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Opens the book as the bookshelf does. The reader applies the stored reading theme by starting
 * itself again with the same intent (the bookshelf under it clears the first one).
 */
fun openReader(book: File): ReaderActivity = readerController(book).get()

/** The same, giving the reader's controller, whose recreate() turns the device. */
fun readerController(book: File): ActivityController<ReaderActivity> {
    val first = Robolectric.buildActivity(ReaderActivity::class.java, Intent(Intent.ACTION_VIEW).setData(Uri.fromFile(book))).setup()
    val restart = generateSequence { shadowOf(first.get()).nextStartedActivity }
        .firstOrNull { it.component?.className == ReaderActivity::class.java.name } ?: return first
    first.pause().stop().destroy()
    return Robolectric.buildActivity(ReaderActivity::class.java, restart).setup()
}

fun chapter(title: String, text: String) =
    """<html xmlns="http://www.w3.org/1999/xhtml"><body><h1>$title</h1><p>$text</p></body></html>"""

/** A three-chapter EPUB 3 ("A Small Book") with a navigation document; [extra] adds or replaces files. */
fun smallEpub(extra: Map<String, Any> = emptyMap()): File = writeEpub(linkedMapOf<String, Any>(
    "META-INF/container.xml" to """<container version="1.0" xmlns="urn:oasis:names:tc:opendocument:xmlns:container">
        <rootfiles><rootfile full-path="OEBPS/book.opf" media-type="application/oebps-package+xml"/></rootfiles></container>""",
    "OEBPS/book.opf" to """<package xmlns="http://www.idpf.org/2007/opf" version="3.0" unique-identifier="id">
        <metadata xmlns:dc="http://purl.org/dc/elements/1.1/"><dc:identifier id="id">small-book</dc:identifier>
        <dc:title>A Small Book</dc:title><dc:creator>Ann Author</dc:creator><dc:language>en</dc:language></metadata>
        <manifest><item id="nav" href="nav.xhtml" media-type="application/xhtml+xml" properties="nav"/>
        <item id="c1" href="one.xhtml" media-type="application/xhtml+xml"/>
        <item id="c2" href="two.xhtml" media-type="application/xhtml+xml"/>
        <item id="c3" href="three.xhtml" media-type="application/xhtml+xml"/></manifest>
        <spine><itemref idref="c1"/><itemref idref="c2"/><itemref idref="c3"/></spine></package>""",
    "OEBPS/nav.xhtml" to """<html xmlns="http://www.w3.org/1999/xhtml" xmlns:epub="http://www.idpf.org/2007/ops"><body>
        <nav epub:type="toc"><ol><li><a href="one.xhtml">The Start</a></li><li><a href="two.xhtml">The Middle</a></li>
        <li><a href="three.xhtml">The End</a></li></ol></nav></body></html>""",
    "OEBPS/one.xhtml" to chapter("The Start", "It was a long night. ".repeat(120)),
    "OEBPS/two.xhtml" to chapter("The Middle", "At dawn the lighthouse came into view."),
    "OEBPS/three.xhtml" to chapter("The End", "They went home."),
).apply { putAll(extra) })

/** Zips [files] (text or bytes) after the EPUB's `mimetype` entry into a temporary `.epub` file. */
fun writeEpub(files: Map<String, Any>): File {
    val file = File.createTempFile("book", ".epub").apply { deleteOnExit() }
    ZipOutputStream(file.outputStream()).use { zip ->
        zip.putNextEntry(ZipEntry("mimetype"))
        zip.write("application/epub+zip".toByteArray())
        files.forEach { (name, content) ->
            zip.putNextEntry(ZipEntry(name))
            zip.write(if (content is ByteArray) content else content.toString().toByteArray())
        }
    }
    return file
}
