/*
 * Immutable bundle of the inputs for building a publication: the backing and base-url manifest
 * providers, the manifest url and text, an optional entry page, a hash signature and whether it
 * came from a manifest url.
 */
package app.audiobook.publication

import android.net.Uri
import app.typeref.DocumentSource
import com.telnetro.core.io.ResourceProvider

internal data class PublicationConstructorParams(
    val backingResourceProvider: ResourceProvider,
    val createdFromManifestUrl: Boolean,
    val entryPage: DocumentSource?,
    val hashSignature: String,
    val manifestResourceProvider: BaseUrlResourceProvider,
    val manifestUrl: Uri,
    val manifestText: String
)
