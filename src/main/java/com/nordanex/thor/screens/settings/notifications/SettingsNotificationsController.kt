/*
 * Shows the user's notification settings as switches and saves each change at once. A fetch and
 * every save go through load, which shows the spinner and hands the returned settings to show.
 * show rebinds the pre-auth switch and the list, so the screen reflects what the server sent back.
 * Each change builds a full copy of the last shown settings with one value changed.
 */
package com.nordanex.thor.screens.settings.notifications

import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseController
import com.nordanex.thor.data.dusky_private.DuskyPrivateRepository
import com.nordanex.thor.model.user.UserSettings
import com.nordanex.thor.ui.ScreenNavigator
import com.nordanex.thor.util.extensions.setBackNavigation
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import timber.log.Timber

/** The user's notification settings, each a switch saved on the server as soon as it is flipped. */
class SettingsNotificationsController : BaseController() {

    @Inject
    lateinit var duskyPrivateRepository: DuskyPrivateRepository

    @Inject
    lateinit var screenNavigator: ScreenNavigator

    lateinit var toolbar: Toolbar
    lateinit var progressView: View
    lateinit var list: RecyclerView
    lateinit var inAppMessagesSectionTitle: TextView
    lateinit var showPreauthSettingTitle: TextView
    lateinit var showPreauthSwitch: Switch

    override fun layoutRes() = R.layout.screen_settings_notifications

    override fun onViewBound(view: View) {
        toolbar.bindTranslate(R.string.settings_notifications)
        toolbar.setBackNavigation { screenNavigator.pop() }
        inAppMessagesSectionTitle.bindTranslate(R.string.in_app_messages)
        showPreauthSettingTitle.bindTranslate(R.string.show_pre_auth_amount)
        list.layoutManager = LinearLayoutManager(view.context)
    }

    override fun subscriptions(view: View): Array<Disposable> = arrayOf(load(duskyPrivateRepository.getUserSettings()))

    /**
     * Shared by the first fetch and by every save, so both show the spinner and redraw from the
     * server's answer. Errors are only logged.
     */
    private fun load(settings: Single<UserSettings>): Disposable {
        progressView.isVisible = true
        return settings.observeOn(AndroidSchedulers.mainThread())
            .doFinally { progressView.isVisible = false }
            .subscribe(::show, Timber.Forest::e)
    }

    private fun show(settings: UserSettings) {
        // The listener is removed before isChecked is set, so showing server values does not count
        // as a user flip and save again.
        showPreauthSwitch.setOnCheckedChangeListener(null)
        showPreauthSwitch.isChecked = settings.showPreauthAmount
        showPreauthSwitch.setOnCheckedChangeListener { _, checked -> save(settings.copy(showPreauthAmount = checked)) }
        // Only the switch at the given index changes. Turning off the second of three switches
        // sends all three with just the second set to enabled=false.
        list.adapter = SwitchesAdapter(settings.notifications) { index, checked ->
            save(settings.copy(notifications = settings.notifications.mapIndexed { i, it -> if (i == index) it.copy(enabled = checked) else it }))
        }
    }

    private fun save(settings: UserSettings) {
        disposables.add(load(duskyPrivateRepository.updateUserSettings(settings)))
    }

    /**
     * Each row is a plain Switch built in code with fixed padding in pixels. The flip callback
     * gets the row's position and its new state.
     */
    private class SwitchesAdapter(
        private val settings: List<UserSettings.NotificationSetting>,
        private val onChanged: (Int, Boolean) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(Switch(parent.context).apply { setPadding(32, 24, 32, 24) }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as Switch).apply {
                text = settings[position].name
                isChecked = settings[position].enabled
                // The position is read when the switch is flipped, not when it was bound, so it
                // follows the row if the adapter moves it.
                setOnCheckedChangeListener { _, checked -> onChanged(holder.bindingAdapterPosition, checked) }
            }
        }

        override fun getItemCount() = settings.size
    }
}
