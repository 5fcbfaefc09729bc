/*
 * Names the file types a reading session can open. Because openSession relies on entry order,
 * reordering the entries changes which loader each format gets.
 */
package app.bookmark.repository

/**
 * The formats ReaderEngine.openSession can open; openSession picks the loader by ordinal.
 */
enum class FileFormat {
    EPUB,
    PDF,
}
