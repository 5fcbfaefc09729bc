/*
 * A marker type with no members; NavigationListEntry is another name for it.
 */
package app.navigation.model

/**
 * A row of the navigation list: a [NavigationItem] or the [NavigationHeaderItem] with the chips.
 */
interface NavigationListItem

typealias NavigationListEntry = NavigationListItem
