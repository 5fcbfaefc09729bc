/*
 * Holds content transformation settings; quotation mark normalization is on by default.
 */
package syncmedia

public data class SyncMediaTtsTimelineContentTransformationOptions(
    public val imageAltTextPrefix: String? = null,
    public val normalizeQuotationMarks: Boolean = true
)
