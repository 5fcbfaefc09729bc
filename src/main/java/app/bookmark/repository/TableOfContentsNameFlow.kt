package app.bookmark.repository

import com.telnetro.readingsystem.base.Locator

internal class TableOfContentsNameFlow(private val repository: ReaderSessionController) {
    suspend operator fun invoke(locator: Locator, tableOfContents: List<*>): String {
        // Wait for the update to finish before reading the current name.
        if (repository.readerState.publication != null) {
            repository.updateTableOfContentsName(locator)
            // The tree's current items follow the visible range once the tree is built.
            if (tableOfContents.isNotEmpty()) {
                repository.updateNavigationReferences(locator)
            }
        }
        // Read only after the suspension above resumes, so the name comes from the finished
        // update.
        val tocName = repository.currentTableOfContentsName()
        val state = repository.readerState
        // Session info is updated only for a non-empty name that differs from the state's; an
        // empty name is still returned.
        if (tocName != state.tableOfContentsName && tocName.length > 0) {
            state.updateSessionInfo(state.sessionInfo?.copy(chapter = tocName))
        }
        return tocName
    }
}
