/*
 * A single TOC entry. It targets a spine document exactly when spineIndex is non-null, and its
 * locator is always null. Its constructor sets each child's parentId to its own id, so children
 * must be built before their parent, as buildItems does.
 */
package app.audiobook.publication

import com.telnetro.readingsystem.base.Locator
import com.telnetro.readingsystem.base.ZalnoZoNavigationItem

class TocItem(
    val spineIndex: Int?,
    val anchorIndex: Int,
    val childItems: List<TocItem>,
    override val href: String?,
    override val id: Int,
    override val textContent: String,
    val publicationHashSignature: String
) : ZalnoZoNavigationItem {

    override var parentId: Int? = null

    init {
        childItems.forEach {
            it.parentId = id
        }
    }

    override val locator: Locator? get() = null

    private val targetsSpineDocument = null != spineIndex

    override fun isTargetingReaderDocumentInSpine(): Boolean {
        return this.targetsSpineDocument
    }

    override val children: List<TocItem>
        get() = childItems

}
