/*
 * Edits the map filters in a local FiltersState before storing them. show draws the first value
 * FiltersService has and makes it the current state. Each control then writes a changed copy back
 * into state: the seek bar and the plug list do it by calling show again, while the checkboxes and
 * chips replace state without redrawing. Apply stores state through FiltersService and closes the
 * screen, and reset clears the store and draws the defaults.
 */
package com.nordanex.thor.screens.filters

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseController
import com.nordanex.thor.database.filters.FiltersService
import com.nordanex.thor.ui.ScreenNavigator
import com.nordanex.thor.views.TextListAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject

/** The map's filters: plug types, minimum power, which chargers and points of interest; apply stores them, reset clears them. */
class FiltersController : BaseController() {

    @Inject
    lateinit var filtersService: FiltersService

    @Inject
    lateinit var screenNavigator: ScreenNavigator

    lateinit var minPowerLabelText: TextView
    lateinit var currentPower: TextView
    lateinit var currentPowerNoLimitations: TextView
    lateinit var plugsTitleText: TextView
    lateinit var chargersTitleText: TextView
    lateinit var poiTitleText: TextView
    lateinit var filtersList: RecyclerView
    lateinit var chargerAttributesList: LinearLayout
    lateinit var poiChipGroup: ChipGroup
    lateinit var seekBar: SeekBar
    lateinit var btnReset: MaterialButton
    lateinit var btnApply: MaterialButton

    /**
     * The filters being edited: written by show and by every control, and read by apply.
     */
    private var state = FiltersState()

    override fun layoutRes() = R.layout.screen_filters

    override fun onViewBound(view: View) {
        minPowerLabelText.bindTranslate(R.string.filters_min_power)
        currentPowerNoLimitations.bindTranslate(R.string.filters_no_limit)
        plugsTitleText.bindTranslate(R.string.filters_plugs)
        chargersTitleText.bindTranslate(R.string.filters_chargers)
        poiTitleText.bindTranslate(R.string.filters_poi)
        btnReset.bindTranslate(R.string.filters_reset)
        btnApply.bindTranslate(R.string.filters_apply)
        filtersList.layoutManager = LinearLayoutManager(view.context)
        // 350 / 25 gives 14 steps, so progress p stands for p × 25 kW; for example, 6 is 150 kW.
        seekBar.max = MAX_POWER_KW / POWER_STEP_KW
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                // show sets progress itself, which calls back with fromUser false; this check
                // stops that from starting another round of show.
                if (fromUser) show(state.copy(minPower = progress * POWER_STEP_KW.toDouble()))
            }

            override fun onStartTrackingTouch(bar: SeekBar) = Unit
            override fun onStopTrackingTouch(bar: SeekBar) = Unit
        })
    }

    override fun subscriptions(view: View): Array<Disposable> = arrayOf(
        filtersService.selectedFilters().firstElement().observeOn(AndroidSchedulers.mainThread()).subscribe { show(it ?: FiltersState()) }
    )

    private fun show(filters: FiltersState) {
        state = filters
        // The division truncates: a stored 60 kW puts the thumb on step 2 (50 kW), while the label
        // still reads 60 kW.
        seekBar.progress = (filters.minPower / POWER_STEP_KW).toInt()
        currentPower.text = "%.0f kW".format(filters.minPower)
        currentPower.isVisible = filters.minPower > 0
        // Zero, the default, shows the no-limit text in place of a number.
        currentPowerNoLimitations.isVisible = filters.minPower <= 0
        filtersList.adapter = TextListAdapter(CONNECTOR_TYPES.map { checked(it in filters.selectedConnectorTypes, it) }) {
            show(filters.copy(selectedConnectorTypes = filters.selectedConnectorTypes.toggled(CONNECTOR_TYPES[it])))
        }
        chargerAttributesList.removeAllViews()
        listOf(
            Triple(R.string.filters_show_roaming, filters.showRoaming) { on: Boolean -> state.copy(showRoaming = on) },
            Triple(R.string.filters_show_unavailable, filters.showUnavailable) { on: Boolean -> state.copy(showUnavailable = on) },
            Triple(R.string.filters_show_payable, filters.showPayable) { on: Boolean -> state.copy(showPayable = on) }
        ).forEach { (title, on, change) ->
            chargerAttributesList.addView(CheckBox(chargerAttributesList.context).apply {
                text = localisationService.getLocalizedText(title)
                isChecked = on
                // change reads state when it is clicked, so each toggle builds on the latest
                // edits; isChecked is set above, before the listener, so the initial value records
                // nothing.
                setOnCheckedChangeListener { _, checked -> state = change(checked) }
            })
        }
        poiChipGroup.removeAllViews()
        POI_TYPES.forEach { type ->
            poiChipGroup.addView(Chip(poiChipGroup.context).apply {
                text = type
                isCheckable = true
                isChecked = type in filters.selectedPoiTypes
                // The checked flag is ignored: a toggle adds the type if it is absent and removes
                // it if it is present.
                setOnCheckedChangeListener { _, _ -> state = state.copy(selectedPoiTypes = state.selectedPoiTypes.toggled(type)) }
            })
        }
    }

    fun onBtnResetClicked() {
        // The defaults are drawn only after the store has been reset.
        disposables.add(filtersService.reset().observeOn(AndroidSchedulers.mainThread()).subscribe({ show(FiltersState()) }, {}))
    }

    fun onBtnApplyClicked() {
        disposables.add(filtersService.update(state).observeOn(AndroidSchedulers.mainThread()).subscribe({ screenNavigator.pop() }, {}))
    }

    /**
     * Unselected rows get three spaces in place of the mark.
     */
    private fun checked(on: Boolean, text: String) = (if (on) "✓ " else "   ") + text

    /**
     * For example, ["CCS"] toggled with "CCS" becomes empty, and toggled with "Type 2" becomes
     * ["CCS", "Type 2"].
     */
    private fun List<String>.toggled(item: String) = if (item in this) this - item else this + item

    private companion object {
        const val MAX_POWER_KW = 350
        const val POWER_STEP_KW = 25
        val CONNECTOR_TYPES = listOf("Type 2", "CCS", "CHAdeMO", "Schuko")
        val POI_TYPES = listOf("Restaurant", "Shop", "Hotel")
    }
}
