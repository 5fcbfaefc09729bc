package app.typeref

import android.net.Uri
import java.net.URI

/** URL arithmetic for publication resources that name each other by relative URLs. */
object UriUtils {
    /** href resolved against base; an absolute href, or a null base, leaves href as it is. */
    fun resolve(href: String, base: Uri?): Uri =
        if (base == null) Uri.parse(href) else Uri.parse(URI(base.toString()).resolve(href).toString())

    /** The same URL with "." and ".." path segments removed. */
    fun normalize(uri: Uri): Uri = Uri.parse(URI(uri.toString()).normalize().toString())

    /** The URL without its fragment, as the content URLs of spine documents are written. */
    fun toContentUrl(uri: Uri): String = uri.buildUpon().fragment(null).build().toString()
}

/** The name the SDK's audiobook TOC builder (app/audiobook/publication/TocBuilder) uses. */
typealias UriHelper = UriUtils
