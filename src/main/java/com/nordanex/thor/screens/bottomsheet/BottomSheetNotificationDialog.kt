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

/** A push message shown in a sheet; for a coupon message its button opens the coupons. */
class BottomSheetNotificationDialog(
    private val title: String,
    private val body: String,
    private val isCouponNotification: Boolean,
    private val listener: NotificationInterface,
    private val localisationService: LocalisationService
) : BottomSheetDialogFragment() {

    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.bottom_sheet_message, container, false).apply {
            findViewById<TextView>(hr.tht.espots.R.id.tv_title).text = title
            findViewById<TextView>(hr.tht.espots.R.id.tv_message).text = body
            val button = findViewById<TextView>(R.id.btn_positive)
            disposables.add(localisationService.translate(button, R.string.ok_btn))
            button.setOnClickListener {
                if (isCouponNotification) listener.onAction()
                dismiss()
            }
        }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }
}
