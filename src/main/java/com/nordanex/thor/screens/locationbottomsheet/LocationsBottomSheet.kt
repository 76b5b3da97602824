/*
 * Shows a list of locations in a bottom-sheet dialog with a dismiss button. onCreateView inflates
 * the binding and then sets up the button and the list. Both helpers read that binding, so they
 * must run after it is assigned or the lateinit access throws. Picking a row reports the location
 * and closes the sheet, while the button only closes it.
 */
package com.nordanex.thor.screens.locationbottomsheet

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.nordanex.thor.databinding.BottomSheetLocationsBinding
import com.nordanex.thor.model.Location
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Arguments go through the constructor, not a Bundle; a system-recreated fragment is built with the
 * defaults (the no-argument constructor the system needs) and lists no locations.
 */
class LocationsBottomSheet(
    val dismissButtonText: String = "",
    val locationsList: List<Location> = emptyList(),
    val onLocationSelected: (Location) -> Unit = {}
) : BottomSheetDialogFragment() {

    private lateinit var binding: BottomSheetLocationsBinding
    private lateinit var locationsAdapter: LocationsAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = BottomSheetLocationsBinding.inflate(inflater)
        initUi()
        setupRecyclerView()
        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast relies on BottomSheetDialogFragment building a BottomSheetDialog. The show
        // listener waits for the dialog to be shown before it looks up the sheet container.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setOnShowListener {
            setupBottomSheet(it)
        }
        return dialog
    }

    private fun initUi() = with(binding) {
        btnNegative.text = dismissButtonText
        btnNegative.setOnClickListener {
            dismiss()
        }
    }

    private fun setupRecyclerView() {
        locationsAdapter = LocationsAdapter(locationsList) { location ->
            onLocationSelected(location)
            // The callback runs before dismiss, so the caller gets the choice while the fragment
            // is still attached.
            dismiss()
        }
        binding.list.adapter = locationsAdapter
    }

    // Makes the default sheet container transparent so the layout's own background shows
    private fun setupBottomSheet(dialogInterface: DialogInterface) {
        val bottomSheetDialog = dialogInterface as BottomSheetDialog
        val bottomSheet =
            bottomSheetDialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        // If the container id is not found, the safe call leaves the background unchanged.
        bottomSheet?.setBackgroundColor(Color.TRANSPARENT)
    }

    companion object {
        /**
         * The button text here defaults to "CANCEL", unlike the constructor's empty string. A
         * caller that passes only the locations and a callback gets a CANCEL button.
         */
        fun newInstance(
            locations: List<Location>,
            dismissButtonText: String = "CANCEL",
            onLocationSelected: (Location) -> Unit
        ): LocationsBottomSheet =
            LocationsBottomSheet(
                dismissButtonText,
                locations,
                onLocationSelected
            )
    }
}
