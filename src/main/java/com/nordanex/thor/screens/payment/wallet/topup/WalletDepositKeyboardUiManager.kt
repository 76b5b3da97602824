/*
 * When the screen enters scope, this keeps a weak reference to its view and shows the soft
 * keyboard for the amount field.
 */
package com.nordanex.thor.screens.payment.wallet.topup

import android.view.View
import android.widget.EditText
import com.nordanex.thor.R
import com.nordanex.thor.di.ScreenScope
import com.nordanex.thor.lifecycle.ScreenLifecycleTask
import com.nordanex.thor.util.extensions.showSoftKeyboard
import java.lang.ref.WeakReference
import javax.inject.Inject

@ScreenScope
class WalletDepositKeyboardUiManager @Inject constructor() : ScreenLifecycleTask() {

    /**
     * Set only in onEnterScope, so reading it earlier throws; the weak reference lets the view be
     * collected.
     */
    lateinit var viewRef: WeakReference<View>


    override fun onEnterScope(view: View) {
        viewRef = WeakReference(view)
        focusEditText(view)
    }


    override fun onExitScope() {
        super.onExitScope()
    }


    private fun focusEditText(view: View?) {
        val amountEditText = view?.findViewById<EditText>(R.id.et_amount)
        // Skipped when the field is absent or GONE; an INVISIBLE field still gets the keyboard.
        if (amountEditText != null && amountEditText.visibility != View.GONE) {
            amountEditText.showSoftKeyboard()
        }

    }


}
