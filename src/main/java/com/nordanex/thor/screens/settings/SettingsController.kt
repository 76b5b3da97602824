/*
 * Shows a fixed list of four localized entries, each opening one settings screen through the
 * navigator.
 */
package com.nordanex.thor.screens.settings

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseController
import com.nordanex.thor.ui.ScreenNavigator
import com.nordanex.thor.util.extensions.setBackNavigation
import com.nordanex.thor.views.TextListAdapter
import javax.inject.Inject

/** The settings menu: notifications, privacy policy, terms and conditions, about. */
class SettingsController : BaseController() {

    @Inject
    lateinit var screenNavigator: ScreenNavigator

    override fun layoutRes() = R.layout.screen_list

    override fun onViewBound(view: View) {
        view.findViewById<Toolbar>(R.id.toolbar).apply {
            bindTranslate(R.string.nav_settings)
            setBackNavigation { screenNavigator.pop() }
        }
        // Each entry pairs a string resource with a navigator method reference. Adding a pair adds
        // both the row and its action.
        val entries = listOf(
            R.string.settings_notifications to screenNavigator::goToNotificationSettings,
            R.string.settings_privacy_policy to screenNavigator::goToPrivacyPolicy,
            R.string.settings_terms to screenNavigator::goToTermsAndConditions,
            R.string.settings_about to screenNavigator::goToAbout
        )
        view.findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(view.context)
            // Labels are built in the same order as entries, so the clicked position selects the
            // matching action.
            adapter = TextListAdapter(entries.map { localisationService.getLocalizedText(it.first) }) { entries[it].second() }
        }
    }
}
