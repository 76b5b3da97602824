/*
 * Draws the home screen's bottom bar in Compose, one item per entry of items, in the set's
 * iteration order. An item counts as selected when it equals selected, which colours its icon and
 * label with the brand colour, and a click reports only the item's route. Each item's label and
 * icon description come from localisationService, and a red badge marks items whose
 * showNotificationWarning is set.
 */
package com.nordanex.thor.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.nordanex.thor.localisation.LocalisationService
import com.nordanex.thor.ui.shared.blocks.NordanexText
import com.nordanex.thor.ui.shared.theme.AppColor
import com.nordanex.thor.ui.shared.theme.AppTypography
import com.nordanex.thor.util.extensions.setTagAndId

/** The home's bottom bar: one item a route, the selected one in the brand colour, a badge where an item warns. */
@Composable
fun HomeBottomNavigation(
    localisationService: LocalisationService,
    selected: HomeNavItem,
    items: Set<HomeNavItem>,
    onClick: (HomeNavRoutes) -> Unit,
    modifier: Modifier = Modifier
) {
    NavigationBar(modifier, containerColor = AppColor.backgroundPrimary) {
        // Tags follow the route's name in lower case, so FAVOURITES gives nav_favourites.
        items.forEach { item ->
            val title = localisationService.getLocalizedText(item.title)
            // Data-class equality compares all fields, so an item whose showNotificationWarning
            // differs from selected's is not marked selected, even on the same route.
            NavigationBarItem(
                selected = item == selected,
                onClick = { onClick(item.navRoute) },
                modifier = Modifier.setTagAndId("nav_" + item.navRoute.name.lowercase()),
                icon = {
                    BadgedBox(badge = { if (item.showNotificationWarning) Badge(Modifier.background(AppColor.statusError, CircleShape)) }) {
                        Icon(painterResource(item.icon), title, Modifier.size(24.dp))
                    }
                },
                label = { NordanexText(title, style = AppTypography.roboto_text_3_regular, color = if (item == selected) AppColor.brandingPrimary else AppColor.textMainSecondary) },
                colors = NavigationBarItemDefaults.colors(selectedIconColor = AppColor.brandingPrimary, unselectedIconColor = AppColor.textMainSecondary)
            )
        }
    }
}
