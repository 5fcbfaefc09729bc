/*
 * Combines four upstream values into one CombinedData: a virtual page list, bookmarks, annotations
 * and navigation entries, in that argument order. A null p1 throws at its cast. The list casts
 * cannot check element types because of erasure, so a wrong element type only fails when an item
 * is read.
 */
package app.reader.ui2

import app.annotations.model.AnnotationModel
import app.bookmark.model.Bookmark
import app.reader.state.NavigationEntryItem
import app.virtualpage.VirtualPageList

class ReaderStateFactory : Function4<Any?, Any?, Any?, Any?, Any?> {

    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
        p4: Any?
    ): Any {
        var p1VirtualPageList = p1 as VirtualPageList
        var p2Bookmarks = p2 as List<Bookmark>
        var p3Annotations = p3 as List<AnnotationModel>
        var p4Links = p4 as List<NavigationEntryItem>
        return CombinedData(p1VirtualPageList, p2Bookmarks, p3Annotations, p4Links)
    }
}
