/*
 * Holds the values the reader view model posts as viewState, READY among them.
 */
package app.reader.state

/**
 * READY is reported once the reading view has loaded. Content and MenuOverlay tell whether the
 * content or the menu overlay is in front.
 */
enum class ReaderViewState {
    READY,
    Content,
    MenuOverlay
}
