/*
 * Hosts the app's main screen and ties startup, connectivity, notifications and permissions to the
 * activity lifecycle. onCreate starts background startup work (initializer, language list,
 * instance data, push token, visitor registration), registers permission launchers, a local
 * notification receiver and a network callback, and subscribes to view-model notifications. Each
 * resume consumes a pending deep link and push-message type from the current intent, then starts
 * online-data polling, which pause stops. A lost network shows a non-cancelable no-network dialog
 * after a 3-second grace period and a regained one dismisses it, both reporting the state to the
 * view model. Permission requests queue callbacks per permission until the system answers.
 */
package com.nordanex.thor.main

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseActivity
import com.nordanex.thor.data.dusky_private.DuskyPrivateRequester
import com.nordanex.thor.data.dusky_public.DuskyPublicRepository
import com.nordanex.thor.data.instance_data.InstanceDataRepository
import com.nordanex.thor.data.online_data.OnlineDataService
import com.nordanex.thor.data.payment.PaymentRepository
import com.nordanex.thor.data.user.UserRepository
import com.nordanex.thor.localisation.LocalisationService
import com.nordanex.thor.localisation.TranslationsSyncService
import com.nordanex.thor.model.dialog.AlertDialogDataMessage
import com.nordanex.thor.model.enums.NotificationTypes
import com.nordanex.thor.notifications.NotificationData
import com.nordanex.thor.notifications.NotificationsHandler
import com.nordanex.thor.screens.bottomsheet.BottomSheetNotificationDialog
import com.nordanex.thor.screens.bottomsheet.NotificationInterface
import com.nordanex.thor.screens.coupon.list.CouponListController
import com.nordanex.thor.screens.init.InitController
import com.nordanex.thor.screens.no_network.NetworkInterface
import com.nordanex.thor.screens.no_network.NoNetworkFragment
import com.nordanex.thor.screens.payment.BraintreeHandler
import com.nordanex.thor.screens.payment.invoices.PaymentBlockedBottomSheet
import com.nordanex.thor.ui.ScreenNavigator
import com.nordanex.thor.util.DeeplinkHandler
import com.nordanex.thor.util.TealiumHelper
import com.nordanex.thor.util.payment.EService
import com.nordanex.thor.util.settings.Settings
import com.google.firebase.messaging.FirebaseMessaging
import com.scottyab.rootbeer.RootBeer
import com.zoho.salesiqembed.ZohoSalesIQ
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Every injected field is lateinit, so reading one before injection throws
 * UninitializedPropertyAccessException.
 */
class MainActivity : BaseActivity() {

    @Inject
    lateinit var userRepo: UserRepository

    @Inject
    lateinit var instanceDataRepository: InstanceDataRepository

    @Inject
    lateinit var translationsSyncService: TranslationsSyncService

    @Inject
    lateinit var screenNavigator: ScreenNavigator

    @Inject
    lateinit var deeplinkHandler: DeeplinkHandler

    @Inject
    lateinit var braintreeHandler: BraintreeHandler

    @Inject
    lateinit var onlineDataService: OnlineDataService

    @Inject
    lateinit var viewModel: ActivityViewModel

    @Inject
    lateinit var paymentRepository: PaymentRepository

    @Inject
    lateinit var localisationService: LocalisationService

    @Inject
    lateinit var settings: Settings

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var duskyPrivateRequester: DuskyPrivateRequester

    @Inject
    lateinit var duskyPublicRepository: DuskyPublicRepository

    /**
     * Assigned in onCreate before setupNetworkCallback runs; the callback, the retry lambda and
     * onDestroy all rely on it.
     */
    private lateinit var connectivityManager: ConnectivityManager
    /**
     * Null until setupNetworkCallback assigns it; onDestroy unregisters it with a non-null
     * assertion.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    /**
     * The pending delayed re-check after a network loss; onAvailable and every later onLost cancel
     * it, so at most one delayed check is waiting at a time.
     */
    private var networkJob: Job? = null

    // Permission handling
    private val permissionLaunchers = mutableMapOf<String, ActivityResultLauncher<String>>()
    /**
     * Callers waiting for a permission answer, keyed by permission; several requests made before
     * the system replies all receive the same result.
     */
    private val permissionCallbacks = mutableMapOf<String, MutableList<(Boolean) -> Unit>>()

    companion object {
        const val DEEP_LINK_URI_KEY = "DeepLinkUri"
        const val NO_NETWORK_DIALOG = "NoNetworkDialog"
    }

    /**
     * Layout inflated for the activity's content.
     */
    override fun layoutRes(): Int = R.layout.activity_main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Setup RxJava error handler
        RxJavaPlugins.setErrorHandler { throwable -> Timber.e(throwable) }

        // Initialize initialization service
        lifecycleScope.launch {
            try {
                // A failed initialization is only logged; the rest of onCreate continues
                // regardless.
                initializer.initialize()
            } catch (e: Exception) {
                Timber.e(e, "Initialization error.")
            }
        }

        // Create notification channel for Android Oreo and above
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val name: CharSequence = getString(R.string.charging_channel)
            val importance = NotificationManager.IMPORTANCE_HIGH
            // The channel is created with high importance on every create; the channel id is
            // fixed.
            val channel = NotificationChannel("testId", name, importance)
            getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
        }

        // Get FCM token
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                // On failure the token is only logged and nothing else runs; on success it is also
                // only logged.
                Timber.e(task.exception, "Failed to get instance ID")
                return@addOnCompleteListener
            }
            val token = task.result
            Timber.i("TOKEN: %s", token)
        }

        // Zoho SalesIQ setup
        if (settings.isZohoSalesIqEnabled()) {
            // Each user id emitted by the repository registers that id as the chat visitor, and an
            // empty value unregisters the visitor; errors from either call are logged without
            // ending the subscription.
            disposables.add(
                userRepo.userIdObservable()
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(
                        { userId ->
                            try {
                                if (userId.toNullable() != null) {
                                    ZohoSalesIQ.registerVisitor(userId.toNullable().toString())
                                } else {
                                    ZohoSalesIQ.unregisterVisitor(context)
                                }
                            } catch (e: Exception) {
                                Timber.e(e)
                            }
                        },
                        Timber.Forest::e
                    )
            )
        }

        // LAUNCH is tracked once per create, while WAKE and SLEEP follow every resume and pause.
        TealiumHelper.trackEvent(context, TealiumHelper.Event.LAUNCH)

        // Launchers must be registered before the activity is started, hence here in onCreate;
        // only these two permissions get one, so requestRuntimePermission answers false for any
        // other ungranted permission.
        registerPermissionLauncher(android.Manifest.permission.CAMERA)
        registerPermissionLauncher(android.Manifest.permission.POST_NOTIFICATIONS)

        // Initialize languages
        lifecycleScope.launch {
            try {
                val result = duskyPublicRepository.getSupportedLanguages().await()
                // The culture is set only when the server lists exactly one language; a list of 0
                // or 2+ entries, or null data, leaves the culture unchanged.
                if (result != null && result.data?.size == 1) {
                    val defaultCulture = result.data!![0].culture
                    localisationService.setCulture(defaultCulture, true)
                }
            } catch (e: Exception) {
                Timber.e(e)
            }
        }

        // Ask for instance
        lifecycleScope.launch {
            try {
                val instance = instanceDataRepository.getInstanceData().await()
                // lifecycleScope already runs on the main dispatcher, so applyInstanceData stays
                // on the main thread after the await resumes.
                withContext(Dispatchers.Main) {
                    applyInstanceData(instance, this@MainActivity)
                }
            } catch (e: Exception) {
                Timber.e(e)
            }
        }

        // Local receiver for showing notifications
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(notificationBroadcastReceiver, IntentFilter("showNotificationIntent"))

        // Request notification permission if needed
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            // Only on Android 13 and newer, where notification posting needs a runtime grant; the
            // result is just logged.
            if (!com.nordanex.thor.util.areNotificationsEnabled(this)) {
                requestRuntimePermission(android.Manifest.permission.POST_NOTIFICATIONS) { granted ->
                    Timber.d("Notification permission granted: $granted")
                }
            }
        }

        // Network connectivity monitoring
        connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Must follow the connectivityManager assignment above, since registration uses it.
        setupNetworkCallback()

        // Check initial network connection
        lifecycleScope.launch {
            // After 3 seconds the dialog appears only if there is still no active network; the
            // delay is cancelled if the activity is destroyed first.
            delay(3000)
            checkInitialNetworkConnection()
        }

        // Observe notifications
        lifecycleScope.launch {
            // drop(1) ignores the first emitted value. Later values show a sheet only when
            // popUpType converts to 3 and contentBody is non-null; a null title becomes an empty
            // string and the sheet is never a coupon one.
            viewModel.notification()
                .asFlow()
                .drop(1)
                .collect { notificationData ->
                    if (notificationData.popUpType?.toInt() == 3) {
                        notificationData?.contentBody?.let { contentBody ->
                            Timber.e(contentBody)
                            showNotification(
                                notificationData.title ?: "",
                                contentBody,
                                false
                            )
                        }
                    }
                }
        }
    }

    /**
     * Replacing the activity's intent lets the following onResume read the deep link and extras of
     * the new intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()

        // Handle deep links
        val uri = intent?.data
        // The link is handled once: later resumes of the same intent do not open it again.
        intent?.data = null
        // Only links whose host equals base_uri_no_path, ignoring case, are opened; any other link
        // is dropped, and its data has already been cleared.
        if (uri != null &&
            uri.host != null &&
            uri.host.equals(getString(R.string.base_uri_no_path), ignoreCase = true)
        ) {
            // Process deep link when initialization is complete
            lifecycleScope.launch {
                // The deep link waits for the first non-null value from initialization, then stops
                // collecting, so it is handled once.
                initializer.initializationObservable()
                    .asFlow()
                    .filterNotNull()
                    .take(1)
                    .collect {
                        deeplinkHandler.handleInternalUri(uri)
                    }
            }
        }

        // A tapped push message carries its type in the launch intent; its screen opens once
        val extras = intent?.extras
        extras?.getString("MessageType")?.let { messageType ->
            intent.removeExtra("MessageType")
            // A fresh handler is built for each message, given the remaining extras for routing.
            NotificationsHandler(context, screenNavigator).handleNotification(messageType, extras)
        }

        // Translations are synced with the server on every resume.
        translationsSyncService.syncWithServer()

        // Start polling
        onlineDataService.startPolling {
            // Handle onlineDataObserver
            viewModel.resetBraintree()
        }

        // Pairs with SLEEP in onPause.
        TealiumHelper.trackEvent(context, TealiumHelper.Event.WAKE)
    }

    override fun onPause() {
        super.onPause()

        // Stopping here and starting in onResume keeps polling active only while the activity is
        // resumed.
        onlineDataService.stopPolling()

        TealiumHelper.trackEvent(context, TealiumHelper.Event.SLEEP)
    }

    override fun initialScreen(): com.bluelinelabs.conductor.Controller {
        // First runs go straight to InitController; other runs first push a root-check alert to
        // the view model's alert relay, then also return InitController.
        return if (initializer.isFirstRun) {
            InitController.newInstance()
        } else {
            // Warn if the device is possibly rooted
            if (RootBeer(context).isRooted) {
                try {
                    val dialogDataMessage = AlertDialogDataMessage(
                        R.string.warning_possibly_rooted,
                        R.string.ok_btn,
                        null,
                        null
                    )
                    // Delivery errors from the relay are logged and the screen is still built.
                    viewModel.onAlertDialog().accept(dialogDataMessage)
                } catch (e: Exception) {
                    Timber.e("Error settings Alertdialog res")
                }
            } else {
                Timber.e("ROOT - NO")
            }
            
            // Deep linking logic
            val extraDict = intent.extras ?: Bundle()
            extraDict.putString(
                DEEP_LINK_URI_KEY,
                if (intent.data != null) intent.data!!.toString() else null
            )
            InitController.newInstance()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The router sees every result first, then the payment check runs, then the base class.
        getRouter().onActivityResult(requestCode, resultCode, data)
        // Eservice payment flow
        if (requestCode == EService.REQUEST_CODE && resultCode != 2) {
            try {
                val success = resultCode == 1
                viewModel.onEservicePaymentResponse().accept(
                    EservicePaymentResponse(
                        success,
                        resultCode
                    )
                )
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Every broadcast carrying extras refreshes periodic payment data, even when it has no data
     * bundle or message type.
     */
    private val notificationBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            intent.extras?.let { extras ->
                // Refreshing periodic data
                paymentRepository.checkPeriodicData()
                // Broadcasts whose data bundle or MessageType key is missing do nothing beyond the
                // refresh.
                val bundle = extras.getBundle(NotificationData.DATA.key)
                bundle?.let { data ->
                    // Check if the bundle contains a specific key-value pair for a notification type
                    if (data.containsKey("MessageType")) {
                        val messageType = data.getString("MessageType")
                        val title = data.getString(NotificationData.TITLE.key)
                        
                        // Handling user payment blocked notification type
                        if (messageType == NotificationTypes.USER_PAYMENT_BLOCKED.value) {
                            // The payment-blocked sheet is shown whatever the title, body or
                            // invoice id, including null values.
                            runOnUiThread {
                                val body = data.getString(NotificationData.BODY.key)
                                val invoiceId = data.getString(NotificationData.INVOICE_ID.key)
                                
                                // Creating a new bottom sheet dialog fragment for payment confirmation
                                val dialog = PaymentBlockedBottomSheet(
                                    title,
                                    body,
                                    invoiceId,
                                    localisationService,
                                    screenNavigator,
                                    paymentRepository,
                                    viewModel,
                                    braintreeHandler,
                                    duskyPrivateRequester
                                )

                                // Showing the bottom sheet dialog
                                dialog.show(
                                    supportFragmentManager,
                                    PaymentBlockedBottomSheet::class.java.name
                                )
                            }
                        }
                        // Handling other notification types
                        else if (messageType == NotificationTypes.MARKETING.value ||
                            messageType == NotificationTypes.TECHNICAL.value ||
                            messageType == NotificationTypes.USER_PAYMENT_UNBLOCKED.value ||
                            messageType == NotificationTypes.NEW_COUPONS.value ||
                            messageType == NotificationTypes.NEW_COUPONS_TESTING.value
                        ) {
                            // Checking if the title is not empty
                            if (!title.isNullOrEmpty()) {
                                // A missing CouponNotification flag reads as false; rich content
                                // is preferred over the plain body, and when both are empty
                                // nothing is shown.
                                val contentBody = data.getString(NotificationData.RICH_CONTENT.key)
                                val body = data.getString(NotificationData.BODY.key)
                                val isCouponNotification = data.getBoolean("CouponNotification")

                                // Showing notification based on the availability of content body or body
                                when {
                                    !contentBody.isNullOrEmpty() -> showNotification(title, contentBody, isCouponNotification)
                                    !body.isNullOrEmpty() -> showNotification(title, body, isCouponNotification)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Empty: this activity does nothing when the token is ready.
     */
    override fun onTokenReady(token: String) {}

    // Network connection monitoring using ConnectivityManager
    private fun setupNetworkCallback() {
        // Callbacks arrive on a ConnectivityManager thread, so UI changes go through
        // runOnUiThread.
        networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                // Cancelling the pending check means a quick reconnect never shows the dialog,
                // e.g. lost at t = 0 s and available at t = 1 s: the 3-second check is cancelled.
                networkJob?.cancel()
                runOnUiThread {
                    hideNoNetworkFragment()
                }
            }

            override fun onLost(network: Network) {
                super.onLost(network)
                networkJob?.cancel()
                // Each loss restarts the 3-second wait; the job is also cancelled when the
                // activity is destroyed.
                networkJob = lifecycleScope.launch {
                    delay(3000) // Delay of 3 seconds
                    runOnUiThread {
                        // Another network (e.g. mobile data when Wi-Fi is lost) may still be active.
                        checkInitialNetworkConnection()
                    }
                }
            }
        }
        
        // Only networks with internet capability trigger the callbacks.
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
            
        // networkCallback was assigned just above.
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback!!)
    }

    internal fun showNoNetworkFragment() {
        // Showing a dialog fragment after state is saved throws, so in that case nothing is shown
        // and no disconnected state is reported.
        if (!supportFragmentManager.isStateSaved) {
            val networkInterface = NetworkInterface {
                // Retry network check
                if (connectivityManager.activeNetwork != null) {
                    hideNoNetworkFragment()
                }
            }

            val noNetworkFragment = NoNetworkFragment(localisationService, networkInterface)
            // Not cancelable, so only hideNoNetworkFragment closes it.
            noNetworkFragment.isCancelable = false
            noNetworkFragment.show(supportFragmentManager, NO_NETWORK_DIALOG)
            onNetworkConnected(false)
        }
    }

    private fun hideNoNetworkFragment() {
        // Dismisses only a no-network dialog that is currently added; a missing one is skipped.
        val fragment = supportFragmentManager.findFragmentByTag(NO_NETWORK_DIALOG) as? NoNetworkFragment
        if (fragment != null && fragment.isAdded) {
            fragment.dismiss()
        }
        // Connected is reported even when no dialog was open.
        onNetworkConnected(true)
    }

    private fun onNetworkConnected(connected: Boolean?) {
        try {
            // Failures to deliver the connection state are ignored.
            viewModel.onNetworkConnection().accept(connected)
        } catch (_: Exception) {
        }
    }

    private fun checkInitialNetworkConnection() {
        // A null active network means the device has no default network at all.
        if (connectivityManager.activeNetwork == null) {
            showNoNetworkFragment()
        }
    }

    /**
     * isCouponNotification must be non-null; a null value ends in the catch with nothing shown.
     */
    fun showNotification(title: String, body: String, isCouponNotification: Boolean?) {
        // Nothing to show when both title and body are empty
        if (title.isEmpty() && body.isEmpty()) return

        try {
            var fragmentManager = supportFragmentManager

            // If we have destroyed supportFragmentManager, get a fresh reference
            if (fragmentManager.isDestroyed && context is AppCompatActivity) {
                fragmentManager = (context as AppCompatActivity).supportFragmentManager
            }

            // Create and show notification dialog
            val notificationInterface = NotificationInterface {
                // Open the coupon list
                showCouponScreen()
            }

            val dialog = BottomSheetNotificationDialog(title, body, isCouponNotification!!, notificationInterface, localisationService)

            val transaction = fragmentManager.beginTransaction()
            // Add the dialog to be shown immediately
            transaction.add(dialog, BottomSheetNotificationDialog::class.java.name)

            // Commit transaction
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            Timber.e("Failed to show notification", e)
        }
    }

    private fun showCouponScreen() {
        // Navigate to coupon list screen
        screenNavigator.goToCouponsList(
            CouponListController.Mode.BROWSING,
            null,
            null
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops connectivity callbacks from reaching a destroyed activity; the local
        // receiver is removed the same way.
        connectivityManager.unregisterNetworkCallback(networkCallback!!)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationBroadcastReceiver)
    }

    private fun registerPermissionLauncher(permission: String) {
        // The result is passed to a snapshot of the waiting callbacks, then the list is cleared,
        // so each waiting callback is answered once per system reply.
        val launcher = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            permissionCallbacks[permission]?.toList()?.forEach { callback ->
                callback(isGranted)
            }
            permissionCallbacks[permission]?.clear()
        }
        // Registering the same permission again replaces its launcher.
        permissionLaunchers[permission] = launcher
    }

    fun requestRuntimePermission(permission: String, callback: (Boolean) -> Unit) {
        // An already granted permission answers true at once without launching anything.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            callback(true)
            return
        }

        val launcher = permissionLaunchers[permission]
        if (launcher == null) {
            Timber.e("No launcher registered for permission: $permission")
            callback(false)
            return
        }

        // The first request for a permission creates its waiting list; later requests append to
        // it, e.g. two CAMERA requests before the reply both get the same result.
        if (!permissionCallbacks.containsKey(permission)) {
            permissionCallbacks[permission] = mutableListOf()
        }

        permissionCallbacks[permission]?.add(callback)

        try {
            launcher.launch(permission)
        } catch (e: Exception) {
            Timber.e(e, "Error launching permission request for $permission")
            // If launching throws, this callback leaves the queue and is answered false; other
            // queued callbacks keep waiting.
            permissionCallbacks[permission]?.remove(callback)
            callback(false)
        }
    }
}
