/*
 * Read-only view of a manifest: its Uri, a ResourceProvider, processed ManifestData and a list of
 * ValidationError entries.
 */
package com.telnetro.readingsystem.formatadapter.wpaudiobook

import android.net.Uri
import com.telnetro.core.io.ResourceProvider
import manifest.ManifestData
import manifest.ValidationError

public interface WpManifest {
    public val manifestResourceProvider: ResourceProvider
    public val manifestUrl: Uri
    public val processedManifestData: ManifestData
    public val validationErrors: List<ValidationError>
}
