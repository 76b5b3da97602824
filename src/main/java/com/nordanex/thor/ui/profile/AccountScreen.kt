/*
 * Renders the profile menu with Compose. AccountScreen applies the app theme and cross-fades the
 * menu whenever the username changes. accountScreenContent builds the sign-in button, the route
 * sections and the logout button. AccountOptionSection turns each route into an AccountOption row
 * and picks its badge from the payment, invoice and helpdesk inputs. Every tap is handed back to
 * the caller as a ProfileNavRoutes value through onRouteClick, so navigation happens outside this
 * code. The previews at the end render each piece with a PreviewLocalisationService.
 */
package com.nordanex.thor.ui.profile

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.nordanex.thor.BuildConfig
import com.nordanex.thor.R
import com.nordanex.thor.base.MyApplication
import com.nordanex.thor.localisation.LocalisationService
import com.nordanex.thor.ui.shared.blocks.NordanexButton
import com.nordanex.thor.ui.shared.blocks.NordanexButtonStyle
import com.nordanex.thor.ui.shared.blocks.NordanexText
import com.nordanex.thor.ui.shared.theme.AppColor
import com.nordanex.thor.ui.shared.theme.AppTheme
import com.nordanex.thor.ui.shared.theme.AppTypography
import com.nordanex.thor.ui.shared.theme.PreviewSurface
import com.nordanex.thor.ui.shared.theme.PreviewThemes
import com.nordanex.thor.ui.shared.helper.PreviewLocalisationService
import com.nordanex.thor.util.capitalized
import com.nordanex.thor.util.extensions.setTagAndId

/**
 * Entry point of the menu. Every parameter after onRouteClick has a default, so a caller that
 * passes only the first four gets all show flags false, no payment or invoice badge, and a
 * helpdesk count of 0, which shows no helpdesk badge.
 */
@Composable
fun AccountScreen(
    localisationService: LocalisationService,
    loggedIn: Boolean,
    username: String,
    onRouteClick: ((ProfileNavRoutes) -> Unit),
    helpdeskNotificationCount: Int = 0,
    paymentWarning: Boolean = false,
    invoiceWarning: Boolean = false,
    showFaq: Boolean = false,
    showNews: Boolean = false,
    showRfid: Boolean = false,
    showTipsAndTricks: Boolean = false,
    showSwitchAccount: Boolean = false,
    customMenuLinkEnabled: Boolean = false,
) {
    AppTheme {
        // The fade runs only when username changes value, for example after signing in as another
        // account. A change to any other parameter recomposes the content in place without the
        // transition.
        AnimatedContent(
            targetState = username,
            transitionSpec = { fadeIn() togetherWith fadeOut() },
            label = "Account preview"
        ) { targetUsername ->
            accountScreenContent(
                localisationService,
                loggedIn,
                showFaq,
                showNews,
                showRfid,
                showTipsAndTricks,
                customMenuLinkEnabled,
                showSwitchAccount,
                onRouteClick,
                paymentWarning,
                invoiceWarning,
                helpdeskNotificationCount
            )
        }
    }
}

/** A menu row's badge: a count, or "!" where there is none. */
data class MenuWarning(val notificationCount: Int = 0, val isHelpdesk: Boolean)

/**
 * The menu itself: the sign-in button for a guest, then the account and the help sections with the routes that
 * [getProfileRoutes] lists for this user and instance, then the logout button for a signed-in user.
 */
@Composable
fun accountScreenContent(
    localisationService: LocalisationService,
    loggedIn: Boolean,
    showFaq: Boolean,
    showNews: Boolean,
    showRfid: Boolean,
    showTipsAndTricks: Boolean,
    customMenuLinkEnabled: Boolean,
    showSwitchAccount: Boolean,
    onRouteClick: (ProfileNavRoutes) -> Unit,
    paymentWarning: Boolean,
    invoiceWarning: Boolean,
    helpdeskNotificationCount: Int
) {
    Column(Modifier.fillMaxSize().background(AppColor.backgroundPrimary).verticalScroll(rememberScrollState())) {
        // Guests get the sign-in button above the sections; signed-in users get the logout button
        // below them instead.
        if (!loggedIn) AccountLoginRegisterSection(localisationService, onRouteClick)
        // mapOf keeps insertion order, so the account section always comes before the help
        // section; each title is a string resource id that is localised just before use.
        mapOf(ProfileRouteSection.ACCOUNT to R.string.nav_profile, ProfileRouteSection.HELP_DESK_AND_CONTACT to R.string.nav_support)
            .forEach { (section, title) ->
                val routes = getProfileRoutes(section, loggedIn, showFaq, showNews, showRfid, showTipsAndTricks, customMenuLinkEnabled, showSwitchAccount)
                // When getProfileRoutes returns an empty set for a section, the whole section is
                // skipped, title included, rather than drawing a heading with no rows.
                if (routes.isNotEmpty()) AccountOptionSection(localisationService, localisationService.getLocalizedText(title), routes,
                    onRouteClick, paymentWarning, invoiceWarning, helpdeskNotificationCount)
            }
        // The 20dp spacer separates the logout button from the last section's divider.
        if (loggedIn) {
            Spacer(Modifier.height(20.dp))
            AccountLogoutSection(localisationService, onRouteClick)
        }
    }
}

/** The texts of the previews below. */
fun previewLocalisationService(): LocalisationService = PreviewLocalisationService()

/**
 * One tappable menu row: an optional icon, the localised title, an optional red badge and a right
 * chevron, with a divider under the row.
 */
@Composable
fun AccountOption(
    localisationService: LocalisationService,
    navRoute: ProfileNavRoutes,
    onRouteClick: (ProfileNavRoutes) -> Unit,
    warning: MenuWarning?
) {
    Column(
        modifier = Modifier.padding(
            top = 10.dp,
            start = 10.dp,
            end = 10.dp,
            bottom = 0.dp,
        )
    ) {
        // The tag and id come from the route's enum name in lower case; MY_WALLET, for example,
        // becomes my_wallet.
        Row(
            modifier = Modifier
                .setTagAndId((navRoute.name).lowercase())
                .fillMaxWidth()
                .padding(
                    top = 0.dp,
                    start = 8.dp,
                    end = 8.dp,
                    bottom = 8.dp
                )
                .clickable {
                    // clickable comes after padding in the modifier chain, so the 8dp side and
                    // bottom padding lies outside the touch area.
                    onRouteClick(navRoute)
                },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Routes with a null iconRes get no icon, but the 16dp spacer below still follows, so
            // their title starts at the row's left edge plus 16dp. Build flavors whose name
            // contains "meridian" tint the icon with the branding colour; all others use the main
            // text colour.
            navRoute.iconRes?.let { iconRes ->
                Icon(
                    painter = painterResource(id = iconRes),
                    contentDescription = null,
                    modifier = Modifier.size(30.dp),
                    tint =
                        if(BuildConfig.FLAVOR.contains("meridian")) AppColor.brandingSecondary
                        else AppColor.textMainPrimary
                )
            }
            Spacer(modifier = Modifier.width(16.dp))
            NordanexText(
                text = localisationService.getLocalizedText(navRoute.titleRes),
                style = AppTypography.roboto_text_1_regular
            )
            // The weighted spacer takes all free width and pushes the badge and the chevron to the
            // end of the row.
            Spacer(modifier = Modifier.weight(1f))
            warning?.let {
                Box(
                    modifier = Modifier
                        .size(15.dp)
                        .background(AppColor.statusError, CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    // A positive count is shown as its digits, so a helpdesk count of 3 gives "3".
                    // A MenuWarning left at the default count of 0 shows "!".
                    NordanexText(
                        text = if(it.notificationCount > 0) it.notificationCount.toString()
                        else "!",
                        style = AppTypography.roboto_text_3_medium,
                        color = Color.White
                    )
                }
            }
            // The chevron is drawn on every row, whether or not it has a badge.
            Icon(
                imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                contentDescription = "Arrow Right",
                modifier = Modifier.size(30.dp),
                tint = Color.Gray
            )
        }
        // Each row, the last one included, ends with its own divider.
        HorizontalDivider()
    }
}

/**
 * One titled group of rows. The title is capitalised and centred, and the rows follow the
 * iteration order of profileRoutes.
 */
@Composable
fun AccountOptionSection(
    localisationService: LocalisationService,
    title: String,
    profileRoutes: Set<ProfileNavRoutes>,
    onRouteClick: (ProfileNavRoutes) -> Unit,
    paymentWarning: Boolean,
    invoiceWarning: Boolean,
    helpdeskNotificationCount: Int
) {
    Column(
        modifier = Modifier.padding(
            top = 20.dp,
            start = 20.dp,
            end = 20.dp,
            bottom = 0.dp
        )
    ) {
        NordanexText(
            text = title.capitalized(),
            style = AppTypography.roboto_text_1_bold,
            modifier = Modifier.align(Alignment.CenterHorizontally)
                .padding(top = 10.dp, bottom = 15.dp),
            color = AppColor.textMainTertiary
        )
        for(route in profileRoutes) {
            AccountOption(
                localisationService,
                route,
                onRouteClick,
                warning = when(route) {
                    // The wallet and past-session badges use the default count of 0, so they
                    // render as "!" rather than a number.
                    ProfileNavRoutes.MY_WALLET -> if(paymentWarning) MenuWarning(isHelpdesk = false) else null
                    ProfileNavRoutes.PAST_SESSIONS -> if(invoiceWarning) MenuWarning(isHelpdesk = false) else null
                    // Only the helpdesk row carries a number. A count of 2 gives a badge reading
                    // "2", while 0 or any negative count gives no badge. Every other route gets
                    // null and so no badge.
                    ProfileNavRoutes.HELP_DESK ->
                        if(helpdeskNotificationCount > 0)
                            MenuWarning(helpdeskNotificationCount, true)
                        else null
                    else -> null
                }
            )
        }
    }
}

@Composable
fun AccountLoginRegisterSection(
    localisationService: LocalisationService,
    onRouteClick: (ProfileNavRoutes) -> Unit
) {
    // The weighted spacer fills the free width, which puts the login button at the end of the row.
    Row(
        modifier = Modifier
            .padding(20.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.Top,
    ) {
        Spacer(modifier = Modifier.weight(1f))
        // LOGIN
        NordanexButton(
            localisationService.getLocalizedText(R.string.login),
            onClick = { onRouteClick(ProfileNavRoutes.SIGN_IN) }
        )
    }
}

@Composable
fun AccountLogoutSection(
    localisationService: LocalisationService,
    onRouteClick: (ProfileNavRoutes) -> Unit
) {
   // The logout button is centred horizontally, unlike the login button, which sits at the end of
   // its row.
   Row(
        modifier = Modifier
            .padding(
                top = 0.dp,
                start = 20.dp,
                end = 20.dp,
                bottom = 0.dp
            )
            .fillMaxWidth(),
       horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top,
    ) {
        // The tag and id use the resource entry name of R.string.logout, read through the
        // application context, so they stay the same whatever language the button text is in.
        NordanexButton(
            localisationService.getLocalizedText(R.string.logout),
            onClick = { onRouteClick(ProfileNavRoutes.LOGOUT) },
            style = NordanexButtonStyle.secondaryNegativeButton,
            modifier = Modifier.setTagAndId(MyApplication.context.resources.getResourceEntryName(R.string.logout))
        )
    }
}

/**
 * Shows a section with a single PROFILE row and no badges.
 */
@PreviewThemes
@Composable
fun AccountOptionSectionPreview() {
    PreviewSurface {
        AccountOptionSection(
            previewLocalisationService(),
            "Previw title",
            setOf(ProfileNavRoutes.PROFILE),
            onRouteClick = {},
            paymentWarning = false,
            invoiceWarning = false,
            helpdeskNotificationCount = 0,
        )
    }
}

/**
 * Shows a single SETTINGS row without a badge.
 */
@PreviewThemes
@Composable
fun AccountOptionPreview() {
    PreviewSurface {
        AccountOption(
            previewLocalisationService(),
            ProfileNavRoutes.SETTINGS,
            onRouteClick = {},
            warning = null
        )
    }
}

/**
 * Shows the guest sign-in row on its own.
 */
@PreviewThemes
@Composable
fun AccountLoginRegisterSectionPreview() {
    PreviewSurface {
        AccountLoginRegisterSection(
            previewLocalisationService(),
            onRouteClick = {}
        )
    }
}

/**
 * Shows the logout row on its own.
 */
@PreviewThemes
@Composable
fun AccountLogoutSectionPreview() {
    PreviewSurface {
        AccountLogoutSection(
            previewLocalisationService(),
            onRouteClick = {}
        )
    }
}

/**
 * Shows the signed-in screen: there is no sign-in button, the logout button is shown, and the
 * optional flags keep their false defaults.
 */
@PreviewThemes
@Composable
fun AccountScreenPreview() {
    PreviewSurface {
        AccountScreen(
            previewLocalisationService(),
            loggedIn = true,
            username = "username",
            onRouteClick = {},
            paymentWarning = false,
            invoiceWarning = false
        )
    }
}
