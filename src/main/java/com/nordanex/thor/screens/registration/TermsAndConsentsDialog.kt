/*
 * A plain dialog built in code. The message scrolls in the space above two buttons, and either
 * button closes the dialog before telling the listener which one was pressed.
 */
package com.nordanex.thor.screens.registration

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

/**
 * Gets one of the two calls per button press.
 */
interface TermsAndConsentsDialogListener {
    fun onAccept()
    fun onDecline()
}

/** The terms to consent to before registering, with accept and decline. */
class TermsAndConsentsDialog(
    context: Context,
    private val message: String?,
    private val ok: String,
    private val cancel: String,
    private val listener: TermsAndConsentsDialogListener
) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // These are raw pixels, not dp, so the padding's visible size changes with screen
            // density.
            setPadding(48, 48, 48, 48)
            // Height 0 with weight 1 gives the scroll view all the height the buttons leave, so a
            // long text scrolls instead of pushing the buttons off screen.
            addView(ScrollView(context).apply { addView(TextView(context).apply { text = message }) },
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            // dismiss runs before the callback, so the listener is called with the dialog already
            // closing.
            addView(Button(context).apply { text = ok; setOnClickListener { dismiss(); listener.onAccept() } })
            addView(Button(context).apply { text = cancel; setOnClickListener { dismiss(); listener.onDecline() } })
        })
    }
}
