/*
 * Shows a status popup as a bottom sheet, with a message, a title and either an icon or a progress
 * bar. Statuses flow through statusLiveData: onCreate posts the initial status, newStatus posts
 * later ones, and the observer set up in onViewCreated draws each one once the view exists.
 * showErrorJob holds one timer at a time, which either closes the sheet after a cancellable status
 * or swaps a long-running progress status for the error status. When the view is destroyed, the
 * onDismiss callback of the latest status runs.
 */
package com.nordanex.thor.screens.status_indicators

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.nordanex.thor.databinding.BottomSheetProgressIndicatorsBinding
import com.nordanex.thor.di.ScreenScope
import com.nordanex.thor.localisation.LocalisationService
import com.nordanex.thor.util.extensions.visibilityFromBoolean
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

@ScreenScope
class PopupBottomSheet(
    val localisationService: LocalisationService,
    private val popupStatus: PopupStatus,
) : BottomSheetDialogFragment() {

    private lateinit var binding: BottomSheetProgressIndicatorsBinding

    /**
     * Holds the latest status, so a status posted before the view exists is drawn once the
     * observer starts.
     */
    private val statusLiveData: MutableLiveData<Popup> = MutableLiveData()
    private var showErrorJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        newStatus(popup = popupStatus.initialStatus)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = BottomSheetProgressIndicatorsBinding
        .inflate(inflater, container, false)
        .also { binding = it }
        .root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        statusLiveData.observe(viewLifecycleOwner) {
            it.textRes?.let { textRes ->
                localisationService
                    .getTranslation(stringRes = textRes)
                    .subscribe({
                        binding.tvBottomSheetMessage.text = it
                    }) {
                        Timber.e(it)
                    }
            }
            it.textString?.let { textString ->
                binding.tvBottomSheetMessage.text = textString
            }
            // The message stays hidden only when the status has neither a resource text nor a
            // literal text.
            binding.tvBottomSheetMessage.isVisible = it.textRes != null || it.textString != null

            // Picks the default title for the type, and titleRes replaces it when set.
            val title = when (it.popupType) {
                PopupType.ERROR -> com.nordanex.thor.R.string.error_title
                PopupType.SUCCESS -> com.nordanex.thor.R.string.success_title
                PopupType.LOADING -> com.nordanex.thor.R.string.processing_title
            }

            localisationService
                .getTranslation(stringRes = it.titleRes ?: title)
                .subscribe({ text ->
                    binding.tvBottomSheetTitle.text = text
                }) {
                    Timber.e(it)
                }

            // The icon and the progress bar get opposite flags, so only one of them is visible.
            visibilityFromBoolean(binding.ivBottomSheetIcon, !it.popupType.progressBarVisible)
            it.popupType.iconRes?.let { iconRes -> binding.ivBottomSheetIcon.setImageResource(iconRes) }

            visibilityFromBoolean(binding.pbBottomSheetProgress, it.popupType.progressBarVisible)

            // Progress statuses cannot be dismissed by the user, and this flag also picks which
            // timer starts below.
            isCancelable = !it.popupType.progressBarVisible

            // Each status cancels the auto-close or timeout job of the status before.
            showErrorJob?.cancel()
            if (isCancelable) {// auto closing after ERROR or SUCCESS message
                // The sheet closes AUTO_CLOSE_AFTER_MS (4000 ms) after the last cancellable status.
                showErrorJob = lifecycleScope.launch {
                    delay(AUTO_CLOSE_AFTER_MS)
                    dismissAllowingStateLoss()
                }
            } else {// show the error status if LOADING takes too long
                // Example: a progress status at 0 ms is replaced by the error status at about 6000
                // ms. That status is cancellable, so the sheet closes at about 10000 ms. If
                // errorStatus is null, the progress state stays until another status arrives.
                showErrorJob = lifecycleScope.launch {
                    delay(ERROR_TIMEOUT_AFTER_MS)
                    popupStatus.errorStatus?.let {
                        newStatus(popup = it)
                    }
                }
            }
        }
    }

    /**
     * postValue hands the value to the main thread, and if several posts come before it runs, only
     * the last is delivered.
     */
    fun newStatus(popup: Popup) {
        statusLiveData.postValue(popup)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).also {
            it.setOnShowListener { di -> setupBottomSheet(di) }
        }

    private fun setupBottomSheet(dialogInterface: DialogInterface) {
        val bottomSheetDialog = dialogInterface as BottomSheetDialog
        // This R is the Material library's R, so the id points to the sheet's container view,
        // whose background is set to transparent.
        val shadowView = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)
        shadowView?.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This reads the status currently held, and nothing runs if no value has been set.
        statusLiveData.value?.onDismiss?.invoke()
    }

    companion object {
        private const val AUTO_CLOSE_AFTER_MS = 4000L
        private const val ERROR_TIMEOUT_AFTER_MS = 6000L
    }
}
