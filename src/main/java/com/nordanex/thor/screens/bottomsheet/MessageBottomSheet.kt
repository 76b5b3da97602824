/*
 * Base for sheets that show a title and a message with one OK button, whose text is translated;
 * subclasses supply only what OK does. The translation subscription lives in a disposable
 * container that is cleared when the view is destroyed.
 */
package com.nordanex.thor.screens.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.nordanex.thor.R
import com.nordanex.thor.localisation.LocalisationService
import io.reactivex.disposables.CompositeDisposable

/** A sheet with a title, a message and an OK button that runs [onOk] and closes the sheet. */
abstract class MessageBottomSheet(
    private val title: String?,
    private val body: String?,
    private val localisationService: LocalisationService
) : BottomSheetDialogFragment() {

    private val disposables = CompositeDisposable()

    abstract fun onOk()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.bottom_sheet_message, container, false).apply {
            findViewById<TextView>(hr.tht.espots.R.id.tv_title).text = title
            findViewById<TextView>(hr.tht.espots.R.id.tv_message).text = body
            val button = findViewById<TextView>(R.id.btn_positive)
            // The translation may arrive later; keeping its subscription lets it be dropped with
            // the view.
            disposables.add(localisationService.translate(button, R.string.ok_btn))
            button.setOnClickListener {
                // onOk runs before dismiss, while the sheet is still shown.
                onOk()
                dismiss()
            }
        }

    override fun onDestroyView() {
        // clear rather than dispose, so the container still accepts subscriptions if the view is
        // created again.
        disposables.clear()
        super.onDestroyView()
    }
}
