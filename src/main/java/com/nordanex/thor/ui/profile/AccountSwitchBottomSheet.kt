/*
 * Shows the account switcher in a modal bottom sheet: a bold heading, one row per stored account,
 * and a sign-in button. Each row can be tapped to switch account, except the row whose email
 * equals currentUserEmail, which is greyed and disabled. The sheet only forwards selecting,
 * signing in and dismissing to the caller's callbacks.
 */
package com.nordanex.thor.ui.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.nordanex.thor.R
import com.nordanex.thor.localisation.LocalisationService
import com.nordanex.thor.model.user.SwitchUser
import com.nordanex.thor.ui.shared.blocks.NordanexButton
import com.nordanex.thor.ui.shared.blocks.NordanexText
import com.nordanex.thor.ui.shared.theme.AppColor
import com.nordanex.thor.ui.shared.theme.AppTypography
import com.nordanex.thor.util.extensions.setTagAndId

/** The account switcher: the stored accounts (the current one greyed), and the way to sign in with another account. */
@Composable
fun AccountSwitchBottomSheet(
    localisationService: LocalisationService,
    users: List<SwitchUser>,
    currentUserEmail: String,
    onUserSwitchSelected: (SwitchUser) -> Unit,
    onManageAccount: () -> Unit,
    onDismiss: () -> Unit
) {
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(Modifier.padding(20.dp)) {
            NordanexText(localisationService.getLocalizedText(R.string.nav_switch_account), style = AppTypography.roboto_text_1_bold)
            // Rows keep the list's order, and an empty list leaves only the heading and the
            // button.
            users.forEach { user ->
                val current = user.email == currentUserEmail
                // The label joins only the non-null parts with " · ", so a user with no full name
                // shows just the email. The tag is built from the user's id, so each row can be
                // found by UI automation. Padding comes after clickable, so the padded area is
                // part of the touch target.
                NordanexText(
                    listOfNotNull(user.fullName, user.email).joinToString(" · "),
                    Modifier.fillMaxWidth().setTagAndId("switch_user_${user.id}")
                        .clickable(enabled = !current) { onUserSwitchSelected(user) }.padding(vertical = 14.dp),
                    color = if (current) AppColor.textMainTertiary else AppColor.textMainPrimary
                )
                // A divider follows every row, including the last, so the sign-in button always
                // sits below a line.
                HorizontalDivider()
            }
            // The button runs onManageAccount, not onUserSwitchSelected, so signing in with a new
            // account is left to the caller.
            NordanexButton(localisationService.getLocalizedText(R.string.login), onManageAccount, Modifier.padding(top = 16.dp))
        }
    }
}
