/*
 * Shows a titled message with OK and second buttons in a bottom sheet. The sheet holds no OK
 * action itself: at click time it looks one up in a companion map keyed by its parent fragment
 * manager. Callers therefore register the action with registerPositiveCallback for that manager,
 * and a later registration for the same manager replaces the earlier one.
 */
package com.nordanex.thor.screens.bottomsheet

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.nordanex.thor.R
import java.util.WeakHashMap

/**
 * A question in a sheet: OK runs the callback registered for the fragment manager the sheet is
 * shown in (so it is found again after the sheet is recreated), the other button only closes it.
 */
class BottomSheetAlertDialog(
    private val severity: Severity = Severity.IMPORTANT,
    private val title: String? = null,
    private val desc: String? = null,
    private val okBtnTxt: String? = null,
    private val nokBtnTxt: String? = null
) : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.bottom_sheet_message, container, false).apply {
            findViewById<TextView>(R.id.tv_title).apply {
                text = title
                // Severity has only IMPORTANT, which is also the default, so every sheet draws its
                // title in this colour.
                if (severity == Severity.IMPORTANT) setTextColor(Color.rgb(0xB0, 0x00, 0x20))
            }
            findViewById<TextView>(R.id.tv_message).text = desc
            findViewById<TextView>(R.id.btn_positive).apply {
                text = okBtnTxt
                setOnClickListener {
                    // With nothing registered for this manager, the click only dismisses the
                    // sheet.
                    positiveCallbacks[parentFragmentManager]?.invoke()
                    dismiss()
                }
            }
            findViewById<TextView>(R.id.btn_negative).apply {
                text = nokBtnTxt
                // Shown whatever nokBtnTxt is; a null text leaves the button blank.
                isVisible = true
                setOnClickListener { dismiss() }
            }
        }

    companion object {
        enum class Severity { IMPORTANT }

        private val positiveCallbacks = WeakHashMap<FragmentManager, () -> Unit>()

        fun registerPositiveCallback(fragmentManager: FragmentManager, callback: () -> Unit) {
            positiveCallbacks[fragmentManager] = callback
        }
    }
}
