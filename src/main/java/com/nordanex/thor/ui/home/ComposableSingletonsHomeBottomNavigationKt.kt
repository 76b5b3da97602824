/*
 * Keeps one composable lambda in a singleton object that draws the manager entry of the home
 * bottom navigation. It passes the MANAGER route to NavRoutes with a 30 dp manage-accounts icon,
 * tinted with the secondary main text colour and tagged with MANAGE_ICON. When the composer can
 * skip, the body is not run at all.
 */
package com.nordanex.thor.ui.home

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ManageAccounts
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.nordanex.thor.ui.shared.theme.AppColor
import com.nordanex.thor.util.extensions.setTagAndId

internal object ComposableSingletonsHomeBottomNavigationKt {
    @JvmField
    val lambda1: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1165177752, false,
        { composer: Composer, i: Int ->
            if ((i and 0xb) != 2 || !composer.skipping) {
                // This runs when the changed flags masked with 0xb differ from 2, or when the
                // composer is not skipping.
                NavRoutes(
                    manager = HomeNavRoutes.MANAGER,
                    icon = {
                        Icon(
                            Icons.Default.ManageAccounts,
                            "Manage",
                            Modifier.size(30.dp)
                                .setTagAndId(HomeNavigationDataTagEnum.MANAGE_ICON),
                            AppColor.textMainSecondary
                        )
                    },
                )
            } else {
                // Skipping leaves the output of the last composition of this group as it was,
                // instead of calling NavRoutes again.
                composer.skipToGroupEnd()
            }
        },
    ) as Function2<Composer, Int, Unit>
}
