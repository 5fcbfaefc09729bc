package app.bookmark.repository

import app.reader.locator.Locator
import kotlinx.coroutines.suspendCancellableCoroutine

internal class TableOfContentsNameFlow(private val repository: ReaderSessionController) {
    suspend operator fun invoke(locator: Locator, tableOfContents: List<*>): String {
        val update = x2.g_2(
            x2.p_2(
                x2.i(i2.r_2.d(locator)) { repository.readerState.publication != null },
                { current -> current },
            ),
            { current -> repository.updateTableOfContentsName(current) },
        )
        // Wait for the update to finish before reading the current name.
        suspendCancellableCoroutine<Unit> { continuation ->
            update.a(B3.a_2(continuation))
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
