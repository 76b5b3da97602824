/*
 * Shows the form for one vehicle: empty for adding when the argument is null, and filled from the
 * argument otherwise. The catalogue load fills the model and plug-type spinners, and picking a
 * model copies that catalogue entry into every field through show. Save builds a Vehicle from the
 * fields with the argument's id, and delete removes that id. Both go through finish, which shows
 * progress, pops on success and otherwise puts the server's message in a snackbar.
 */
package com.nordanex.thor.screens.vehicle.edit

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseController
import com.nordanex.thor.data.dusky_private.DuskyPrivateRepository
import com.nordanex.thor.model.Result
import com.nordanex.thor.model.vehicle.Vehicle
import com.nordanex.thor.ui.ScreenNavigator
import com.nordanex.thor.util.SpinnerArrayAdapter
import com.nordanex.thor.util.SpinnerArrayAdapterItem
import com.nordanex.thor.util.extensions.setBackNavigation
import com.nordanex.thor.views.ButtonManagingToolbar
import com.nordanex.thor.views.ExtendedTextInputEditText
import com.nordanex.thor.views.MaterialSpinner
import com.nordanex.thor.views.TitleSummarySwitch
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import timber.log.Timber

/**
 * Adds a vehicle, or edits or removes one: a model from the server's catalogue fills in its data,
 * which the user may change. The server's refusal is shown in a snackbar.
 */
class VehicleEditController(args: Bundle) : BaseController(args) {

    @Inject
    lateinit var duskyPrivateRepository: DuskyPrivateRepository

    @Inject
    lateinit var screenNavigator: ScreenNavigator

    lateinit var rangeTil: TextInputLayout
    lateinit var capacityTil: TextInputLayout
    lateinit var maxPowerAcTil: TextInputLayout
    lateinit var maxPowerDcTil: TextInputLayout
    lateinit var rangeText: ExtendedTextInputEditText
    lateinit var capacityText: ExtendedTextInputEditText
    lateinit var maxPowerAcText: ExtendedTextInputEditText
    lateinit var maxPowerDcText: ExtendedTextInputEditText
    lateinit var modelSpinner: MaterialSpinner<Vehicle>
    lateinit var vehicleModelText: TextView
    lateinit var acPlugTypeSpinner: MaterialSpinner<String>
    lateinit var dcPlugTypeSpinner: MaterialSpinner<String>
    lateinit var acEnabledSwitch: TitleSummarySwitch
    lateinit var dcEnabledSwitch: TitleSummarySwitch
    lateinit var saveButton: MaterialButton
    lateinit var deleteButton: MaterialButton
    lateinit var toolbar: ButtonManagingToolbar
    lateinit var progressView: View

    /**
     * Read from args on each access. It is null when newInstance was given null; the form then
     * starts empty and saves with a null id.
     */
    private val vehicle: Vehicle? get() = args.getSerializable(VEHICLE_KEY) as Vehicle?

    override fun layoutRes() = R.layout.screen_vehicle_edit

    override fun onViewBound(view: View) {
        toolbar.bindTranslate(R.string.nav_vehicle)
        toolbar.setBackNavigation { screenNavigator.pop() }
        rangeTil.bindTranslateHint(R.string.vehicle_range)
        capacityTil.bindTranslateHint(R.string.vehicle_capacity)
        maxPowerAcTil.bindTranslateHint(R.string.vehicle_max_power_ac)
        maxPowerDcTil.bindTranslateHint(R.string.vehicle_max_power_dc)
        modelSpinner.bindTranslate(R.string.vehicle_model)
        acPlugTypeSpinner.bindTranslate(R.string.vehicle_plug_ac)
        dcPlugTypeSpinner.bindTranslate(R.string.vehicle_plug_dc)
        acEnabledSwitch.bindTranslate(R.string.vehicle_ac_enabled)
        dcEnabledSwitch.bindTranslate(R.string.vehicle_dc_enabled)
        saveButton.bindTranslate(R.string.save_btn)
        deleteButton.bindTranslate(R.string.remove_btn)
        // onDeleteClicked unwraps both the vehicle and its id with !!, so the button shows only
        // when both exist.
        deleteButton.isVisible = vehicle?.id != null
        // A model chosen from the catalogue overwrites every field, including values the user
        // already typed.
        modelSpinner.setOnSelectionListener { show(it.value) }
        // At this point the plug-type spinners have no adapter yet, so select returns early and
        // only the text fields and switches are filled.
        vehicle?.let(::show)
    }

    override fun subscriptions(view: View): Array<Disposable> = arrayOf(
        duskyPrivateRepository.getVehicleCatalogue()
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { progressView.isVisible = false }
            .subscribe({ catalogue ->
                modelSpinner.setAdapter(adapterOf(catalogue.models) { it.model.orEmpty() })
                acPlugTypeSpinner.setAdapter(adapterOf(catalogue.plugTypes) { it })
                dcPlugTypeSpinner.setAdapter(adapterOf(catalogue.plugTypes) { it })
                // Run again once the adapters exist, so the vehicle's plug types can now be
                // selected.
                vehicle?.let(::show)
            }, Timber.Forest::e)
    )

    fun onSaveClicked(view: View) {
        // The arguments are positional, so their order must follow Vehicle's constructor. An empty
        // model text becomes null, and a spinner with nothing chosen gives a null plug type.
        val edited = Vehicle(vehicle?.id, vehicleModelText.text.toString().ifEmpty { null }, rangeText.number, capacityText.number,
            maxPowerAcText.number, maxPowerDcText.number, acPlugTypeSpinner.selectedObject?.value, dcPlugTypeSpinner.selectedObject?.value,
            acEnabledSwitch.isChecked, dcEnabledSwitch.isChecked)
        finish(duskyPrivateRepository.saveVehicle(edited))
    }

    /**
     * Throws if the vehicle or its id is null; the delete button is hidden in that case.
     */
    fun onDeleteClicked(view: View) = finish(duskyPrivateRepository.removeVehicle(vehicle!!.id!!))

    /**
     * Shared by save and delete, and the out projection lets either request's Result type through.
     * A refusal with no message shows an empty snackbar, and a failing request is only logged.
     */
    private fun finish(request: Single<out Result<Any>>) {
        progressView.isVisible = true
        disposables.add(request.observeOn(AndroidSchedulers.mainThread())
            .doFinally { progressView.isVisible = false }
            .subscribe({ result ->
                if (result.isSuccess) screenNavigator.pop()
                else Snackbar.make(saveButton, result.error?.message.orEmpty(), Snackbar.LENGTH_LONG).show()
            }, Timber.Forest::e))
    }

    /**
     * A null model or null number leaves its field empty.
     */
    private fun show(vehicle: Vehicle) {
        vehicleModelText.text = vehicle.model
        rangeText.setText(vehicle.range?.toString())
        capacityText.setText(vehicle.capacity?.toString())
        maxPowerAcText.setText(vehicle.maxPowerAc?.toString())
        maxPowerDcText.setText(vehicle.maxPowerDc?.toString())
        acEnabledSwitch.isChecked = vehicle.acEnabled
        dcEnabledSwitch.isChecked = vehicle.dcEnabled
        select(acPlugTypeSpinner, vehicle.acPlugType)
        select(dcPlugTypeSpinner, vehicle.dcPlugType)
    }

    private fun select(spinner: MaterialSpinner<String>, plugType: String?) {
        // Before the catalogue arrives the spinner has no adapter, so nothing is selected. The
        // cast assumes the spinner's edit text is an AutoCompleteTextView.
        val items = (spinner.editText as android.widget.AutoCompleteTextView).adapter ?: return
        // Compares each entry's string form with plugType and passes the position as the id, as
        // adapterOf assigns. For example, entries [Type1, Type2] with plugType Type2 give 1, and a
        // null or unknown type gives -1.
        spinner.selectObjectById((0 until items.count).indexOfFirst { items.getItem(it).toString() == plugType })
    }

    /**
     * Each item's id is its position in the list, the number that select and the catalogue
     * spinners rely on.
     */
    private fun <T> adapterOf(items: List<T>, text: (T) -> String) =
        SpinnerArrayAdapter(activity!!, items.mapIndexed { index, item -> SpinnerArrayAdapterItem(item, text(item)) { index } })

    companion object {
        private const val VEHICLE_KEY = "vehicle"

        fun newInstance(vehicle: Vehicle?) = VehicleEditController(Bundle().apply { putSerializable(VEHICLE_KEY, vehicle) })
    }
}
