/*
 * Builds the drawer menu. Its six action buttons lead to the scanner, map, sessions, payments,
 * support and help, and it also shows the login button, the app version and a running-session
 * line. Two streams drive it: the username decides the greeting and whether login is offered, and
 * the current charging sessions decide the running-session line. The first of those sessions is
 * kept in runningSession for the click handler.
 */
package com.nordanex.thor.screens.simple_menu

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import com.google.android.material.button.MaterialButton
import com.nordanex.thor.R
import com.nordanex.thor.base.drawer.DrawerBaseController
import com.nordanex.thor.data.instance_data.InstanceDataRepository
import com.nordanex.thor.data.online_data.OnlineDataService
import com.nordanex.thor.data.user.UserRepository
import com.nordanex.thor.model.charging.CurrentChargingSession
import com.nordanex.thor.screens.login.PopNavigationResolver
import com.nordanex.thor.screens.support.root.SupportRootInitObj
import com.nordanex.thor.ui.ScreenNavigator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject

/**
 * The app's menu: a greeting for the signed-in user, the running session, the login button and the
 * action buttons.
 */
class SimpleMenuController : DrawerBaseController() {

    @Inject
    lateinit var screenNavigator: ScreenNavigator

    @Inject
    lateinit var userRepository: UserRepository

    @Inject
    lateinit var onlineDataService: OnlineDataService

    @Inject
    lateinit var instanceDataRepository: InstanceDataRepository

    lateinit var btnActionOne: MaterialButton
    lateinit var btnActionTwo: MaterialButton
    lateinit var btnActionThree: MaterialButton
    lateinit var btnActionFour: MaterialButton
    lateinit var btnActionFive: MaterialButton
    lateinit var btnActionSix: MaterialButton
    lateinit var btnLogin: MaterialButton
    lateinit var versionText: TextView
    lateinit var greetingText: TextView
    lateinit var currentChargingGroup: Group
    lateinit var currentChargingText: TextView
    lateinit var currentChargingValueText: TextView

    /**
     * The first session from the latest emission, or null when none is running.
     */
    private var runningSession: CurrentChargingSession? = null

    override fun layoutRes() = R.layout.screen_simple_menu

    override fun onViewBound(view: View) {
        btnActionOne.bindTranslate(R.string.nav_scan)
        btnActionTwo.bindTranslate(R.string.nav_map)
        btnActionThree.bindTranslate(R.string.nav_sessions)
        btnActionFour.bindTranslate(R.string.nav_payment)
        btnActionFive.bindTranslate(R.string.nav_support)
        btnActionSix.bindTranslate(R.string.nav_help)
        btnActionOne.setOnClickListener { screenNavigator.goToQrScanner() }
        btnActionTwo.setOnClickListener { screenNavigator.goHome() }
        btnActionThree.setOnClickListener { screenNavigator.goToPastSessions() }
        btnActionFour.setOnClickListener { screenNavigator.goToPaymentDashboard() }
        btnActionFive.setOnClickListener {
            val instanceData = instanceDataRepository.cachedInstanceData
            // Support uses the cached instance data only. When nothing is cached, it opens with
            // external support off and an empty link.
            screenNavigator.goToSupport(SupportRootInitObj(instanceData?.externalSupportEnabled ?: false, instanceData?.externalSupportLink.orEmpty()))
        }
        btnActionSix.setOnClickListener { screenNavigator.goToHelp(isInOnboarding = false) }
        btnLogin.bindTranslate(R.string.login)
        currentChargingText.bindTranslate(R.string.energy_consumed)
        // The version name comes from the installed package's info, and a missing name shows as
        // blank.
        versionText.text = view.context.packageManager.getPackageInfo(view.context.packageName, 0).versionName.orEmpty()
    }

    override fun subscriptions(view: View): Array<Disposable> = arrayOf(
        userRepository.usernameObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { username ->
                greetingText.text = username.toNullable().orEmpty()
                // The login button is shown only while there is no username, and the greeting is
                // blank then.
                btnLogin.isVisible = username.toNullable() == null
            },
        onlineDataService.currentChargingSessions()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { sessions ->
                runningSession = sessions.firstOrNull()
                // The group is visible whenever any session is reported. The value shows the first
                // session's energy with two decimals, so 3.456 reads "3.46 kWh".
                currentChargingGroup.isVisible = sessions.isNotEmpty()
                currentChargingValueText.text = sessions.firstOrNull()?.energyConsumed?.let { "%.2f kWh".format(it) }.orEmpty()
            }
    )

    /**
     * Login opens with a PopNavigationResolver.
     */
    fun onLoginClicked() = screenNavigator.goToLogin(PopNavigationResolver())

    /** The running session shown opens in the current charging screen. */
    fun onCurrentChargingClicked() {
        // Nothing happens when no session has been reported.
        runningSession?.let(screenNavigator::goToChargingSession)
    }
}
