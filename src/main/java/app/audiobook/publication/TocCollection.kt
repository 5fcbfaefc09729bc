/*
 * Presents a built item list as a TOC navigation collection whose index is always 0 and whose
 * children are the given list itself.
 */
package app.audiobook.publication

import com.telnetro.readingsystem.base.NavigationCollectionType
import com.telnetro.readingsystem.base.ZalnoZoNavigationCollection

class TocCollection(
    private val items: ArrayList<TocItem>,
    override val title: String?,
    override val type: NavigationCollectionType,
    publicationHashSignature: String
) : ZalnoZoNavigationCollection {

    override val index get() = 0
    override val children get() = items
}
