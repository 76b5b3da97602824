package com.nordanex.thor.screens.payment

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.nordanex.thor.base.MyApplication
import com.nordanex.thor.data.payment.PaymentRepository
import javax.inject.Inject

/**
 * Where Nets' payment page returns to the app when it was opened outside the app's web view: it
 * refreshes the user's payment state and closes, leaving the screen below as it was.
 */
class NetsWrapperActivity : AppCompatActivity() {

    @Inject
    lateinit var paymentRepo: PaymentRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        (application as MyApplication).appComponent.inject(this)
        super.onCreate(savedInstanceState)
        paymentRepo.checkPeriodicData()
        // Finishes at once; the activity never shows a layout.
        finish()
    }
}
