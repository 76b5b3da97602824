/*
 * Builds the profile screen. It takes app state from rememberAppState and a ProfileRepository from
 * Koin, then uses the passed ProfileViewModel or creates one. On first composition it fetches data
 * only if the user name still equals "User". It then forwards each ProfileScreenContent callback
 * to the view model, except back, which goes to the caller. Contact-us also starts an activity
 * before telling the view model.
 */
package com.nordanex.thor.ui.profile

import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.tooling.preview.Preview
import androidx.navigation.NavHostController
import org.koin.compose.koinInject

/**
 * Every parameter has a default, so the preview can render with no NavHostController. In that case
 * the screen builds its own view model.
 */
@Composable
@Preview(widthDp = 648, heightDp = 864)
fun ProfileScreen(
    onNavigateBack: () -> Unit = {},
    navController: NavHostController? = null,
    viewModel: ProfileViewModel? = null
) {
    val state = rememberAppState()
    // The repository is resolved on every recomposition but is only read when the view model is
    // first built below.
    val profileRepository = koinInject<ProfileRepository>()

    // The view model is rebuilt only when state or navController change. A different repository
    // instance alone does not rebuild it.
    val safeViewModel =
        viewModel ?: remember(state, navController) {
            ProfileViewModel(
                state = state,
                navController = navController,
                profileRepository = profileRepository
            )
        }

    // Ensure data is loaded
    androidx.compose.runtime.LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) runs once each time the screen enters composition. A name other
        // than "User" skips the fetch, so returning to the screen does not reload the data.
        if (state.currentUserName.value == "User") {
            safeViewModel.fetchAllData()
        }
    }

    // onBackClick goes straight to onNavigateBack and does not pass through the view model.
    ProfileScreenContent(
        state = state,
        onLegalInfoClick = { safeViewModel.onLegalInfoClick() },
        onDataRemovalClick = { safeViewModel.onDataRemovalClick() },
        onLicenceTermsClick = { safeViewModel.onLicenceTermsClick() },
        onCreateNewAccountClick = { safeViewModel.onCreateNewAccountClick() },
        onChangePasswordClick = { safeViewModel.onChangePasswordClick() },
        onActivateMyChargerClick = { safeViewModel.onActivateMyChargerClick() },
        onContactUsClick = {
            val context = ActivityContext.getActivity()
            if (context != null) {
                // The activity starts only when getActivity returns non-null. onContactUsClick on
                // the view model runs in both cases.
                context.startActivity(Intent(context, ContactUsActivity::class.java))
            }
            safeViewModel.onContactUsClick()
        },
        onStopAllChargersClick = { safeViewModel.onStopAllChargersClick() },
        onOpenDeleteAccountClick = { safeViewModel.onOpenDeleteAccountClick() },
        onBackClick = onNavigateBack,
        onProfileClick = { safeViewModel.onProfileClick() },
        onShowDeleteConfirmAccountScreen = { safeViewModel.onShowDeleteConfirmAccountScreen() },
        onRegisterDeviceClick = { safeViewModel.onRegisterDeviceClick() },
        onLogoutClick = { safeViewModel.onLogoutClick() },
        onDeleteAccountConfirmClick = { safeViewModel.onDeleteAccountConfirmClick() },
        onConfirmDialogNoClick = { safeViewModel.onConfirmDialogNoClick() },
        onConfirmDialogYesClick = { safeViewModel.onConfirmDialogYesClick() },
        onViewChargerDashboardClick = { safeViewModel.onViewChargerDashboardClick() },
        onViewHistoryClick = { safeViewModel.onViewHistoryClick() },
        onPasswordPhaseChanged = { phase -> safeViewModel.onPasswordPhaseChanged(phase) },
        onCashPayClick = { safeViewModel.onCashPayClick() },
        onSeeMoreHistoryClick = { safeViewModel.onSeeMoreHistoryClick() }
    )
}

// Preview Lambda 1
@Suppress("ktlint:standard:function-naming")
private val ProfileScreenLambda1: @Composable () -> Unit =
    {
        ProfileScreen()
    }

// Preview Lambda 2
@Suppress("ktlint:standard:function-naming")
private val ProfileScreenLambda2: @Composable () -> Unit =
    {
        ProfileScreen()
    }

// Preview Lambda 3
@Suppress("ktlint:standard:function-naming")
private val ProfileScreenLambda3: @Composable () -> Unit =
    {
        ProfileScreen()
    }

// Preview Lambda 4
@Suppress("ktlint:standard:function-naming")
private val ProfileScreenLambda4: @Composable () -> Unit =
    {
        ProfileScreen()
    }

// Preview Lambda 5
@Suppress("ktlint:standard:function-naming")
private val ProfileScreenLambda5: @Composable () -> Unit =
    {
        ProfileScreen()
    }
