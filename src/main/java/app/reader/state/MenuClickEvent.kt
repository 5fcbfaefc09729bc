package app.reader.state

// A click on the menu item with the given id.
data class MenuClickEvent(val itemId: Int)
