package app.reader.state

/**
 * The generated equals still compares notes and id, which matches the hashCode below.
 */
data class ReaderAnnotationCustomData(
    val notes: String, val id: Long
) {
    // Id comes first in hashing and printing.
    override fun hashCode(): Int = id.hashCode() * 31 + notes.hashCode()

    override fun toString(): String = "ReaderAnnotationCustomData(id=$id, notes=$notes)"
}
