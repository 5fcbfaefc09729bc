/*
 * Navigation list entry that carries the section chips to display.
 */
package app.navigation.model

data class NavigationHeaderItem (
        val sectionChipItems: List<NavigationSectionChipItem>
) : NavigationListItem
