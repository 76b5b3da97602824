/*
 * Dialog telling the user there is no connection. Its message and button text are translated
 * through LocalisationService, and the translation subscriptions are collected in disposables and
 * cleared when the view is destroyed. The button only calls NetworkInterface.onRetry: the dialog
 * does not dismiss itself, so whoever implements onRetry decides whether to close it.
 */
package com.nordanex.thor.screens.no_network

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import com.nordanex.thor.R
import com.nordanex.thor.localisation.LocalisationService
import io.reactivex.disposables.CompositeDisposable

/** Says there is no connection, with a button to check again. */
class NoNetworkFragment(
    private val localisationService: LocalisationService,
    private val networkInterface: NetworkInterface
) : DialogFragment() {

    /**
     * This holds the translation subscriptions that onCreateView creates. It is cleared in
     * onDestroyView so they do not outlive the view.
     */
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.bottom_sheet_message, container, false).apply {
            // The shared bottom-sheet layout has a title, but this message has none.
            findViewById<TextView>(hr.tht.espots.R.id.tv_title).isVisible = false
            val button = findViewById<TextView>(R.id.btn_positive)
            disposables.add(localisationService.translate(findViewById<TextView>(hr.tht.espots.R.id.tv_message), R.string.no_connection_message))
            disposables.add(localisationService.translate(button, R.string.ok_btn))
            // A tap only reports the retry to the listener; nothing in this class dismisses the
            // dialog.
            button.setOnClickListener { networkInterface.onRetry() }
        }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }
}
