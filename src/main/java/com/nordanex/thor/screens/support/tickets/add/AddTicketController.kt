/*
 * Lets the user write a support ticket and send it. onViewBound labels the views, copies the
 * message from the navigation body and makes each category choice rebuild the subcategory spinner,
 * which is visible only while the chosen category has subcategories. subscriptions loads the
 * categories and preselects the one whose code equals the name of body.categoryCode.
 * onCreateTicketClicked sends the code of the most specific chosen category, the message and
 * body.metadata. Success pops the screen, and a refusal shows its message as the error of the
 * message field.
 */
package com.nordanex.thor.screens.support.tickets.add

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.nordanex.thor.R
import com.nordanex.thor.base.BaseController
import com.nordanex.thor.data.dusky_private.DuskyPrivateRepository
import com.nordanex.thor.model.bodies.support.NavigateToAddTicketBody
import com.nordanex.thor.model.support.SupportCategory
import com.nordanex.thor.ui.ScreenNavigator
import com.nordanex.thor.util.SpinnerArrayAdapter
import com.nordanex.thor.util.SpinnerArrayAdapterItem
import com.nordanex.thor.util.extensions.setBackNavigation
import com.nordanex.thor.views.MaterialSpinner
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import timber.log.Timber

/**
 * A new ticket: its category (and subcategory, where the category has them) and the message; what
 * it is about (a location, a session) goes with it. The server's refusal is shown under the message.
 */
class AddTicketController(args: Bundle) : BaseController(args) {

    @Inject
    lateinit var duskyPrivateRepository: DuskyPrivateRepository

    @Inject
    lateinit var screenNavigator: ScreenNavigator

    /**
     * These views are read with no null check in onViewBound and in the handlers, so each must be
     * assigned before those run; reading an unassigned lateinit throws
     * UninitializedPropertyAccessException.
     */
    lateinit var toolbar: Toolbar
    lateinit var messageText: TextView
    lateinit var messageTIL: TextInputLayout
    lateinit var progressView: View
    lateinit var addTicketButton: MaterialButton
    lateinit var categoriesSpinner: MaterialSpinner<SupportCategory>
    lateinit var subcategoriesSpinner: MaterialSpinner<SupportCategory>

    /**
     * Deserialised from args on every access rather than kept in a field. newInstance is where it
     * is stored, and a bundle without it makes the cast throw.
     */
    private val body get() = args.getSerializable(BODY_KEY) as NavigateToAddTicketBody

    override fun layoutRes() = R.layout.screen_add_ticket

    override fun onViewBound(view: View) {
        toolbar.bindTranslate(R.string.new_ticket)
        toolbar.setBackNavigation { screenNavigator.pop() }
        messageTIL.bindTranslateHint(R.string.ticket_message)
        categoriesSpinner.bindTranslate(R.string.ticket_category)
        subcategoriesSpinner.bindTranslate(R.string.ticket_subcategory)
        addTicketButton.bindTranslate(R.string.send_btn)
        messageText.text = body.message
        // Run once by hand so the send button's state matches the prefilled text: a blank
        // body.message starts the button disabled.
        onMessageChanged(body.message)
        categoriesSpinner.setOnSelectionListener { item ->
            subcategoriesSpinner.setAdapter(adapterOf(item.value.subcategories))
            subcategoriesSpinner.isVisible = item.value.subcategories.isNotEmpty()
        }
    }

    override fun subscriptions(view: View): Array<Disposable> = arrayOf(
        duskyPrivateRepository.getSupportCategories()
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { progressView.isVisible = false }
            .subscribe({ categories ->
                categoriesSpinner.setAdapter(adapterOf(categories))
                // indexOfFirst gives the list position, which adapterOf also uses as each item's
                // id. For example, codes [A, B, C] with categoryCode B select id 1, while no match
                // gives -1.
                categoriesSpinner.selectObjectById(categories.indexOfFirst { it.code == body.categoryCode?.name })
            }, Timber.Forest::e)
    )

    fun onMessageChanged(text: CharSequence) {
        addTicketButton.isEnabled = text.isNotBlank()
    }

    fun onCreateTicketClicked(view: View) {
        // A chosen subcategory wins over its category. With neither chosen, the ticket is sent
        // with a null code.
        val category = subcategoriesSpinner.selectedObject?.value ?: categoriesSpinner.selectedObject?.value
        // Clears the previous refusal so a retry starts without a stale error.
        messageTIL.error = null
        progressView.isVisible = true
        disposables.add(duskyPrivateRepository.addTicket(category?.code, messageText.text.toString(), body.metadata)
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { progressView.isVisible = false }
            .subscribe { result -> if (result.isSuccess) screenNavigator.pop() else messageTIL.error = result.error?.message })
    }

    /**
     * Each item's id is its position in the list, the same number subscriptions computes for the
     * preselection. activity!! throws if the controller has no activity.
     */
    private fun adapterOf(categories: List<SupportCategory>) =
        SpinnerArrayAdapter(activity!!, categories.mapIndexed { index, category -> SpinnerArrayAdapterItem(category, category.name) { index } })

    companion object {
        private const val BODY_KEY = "body"

        fun newInstance(body: NavigateToAddTicketBody) = AddTicketController(Bundle().apply { putSerializable(BODY_KEY, body) })
    }
}
