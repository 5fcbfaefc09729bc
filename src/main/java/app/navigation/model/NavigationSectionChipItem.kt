/*
 * Pairs a chip's string resource label with a navigation collection type.
 */
package app.navigation.model

import androidx.annotation.StringRes
import com.telnetro.readingsystem.base.NavigationCollectionType

data class NavigationSectionChipItem (
        @StringRes val titleResId:Int,
        val navigationItemType: NavigationCollectionType
)
