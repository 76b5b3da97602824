/*
 * Lays out a stretching text field beside a send button; the send listener is attached to the
 * button's click.
 */
package com.nordanex.thor.views

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import com.google.android.material.button.MaterialButton
import com.nordanex.thor.R

/** A message field with its send button; the listener gets the text, which is then cleared. */
class EditMessageView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    val messageText = EditText(context).apply { id = R.id.et_message }
    val sendButton = MaterialButton(context).apply { id = R.id.btn_send_message }

    init {
        // Zero width with weight 1 lets the field take all the space the button leaves.
        addView(messageText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(sendButton)
    }

    fun setOnSendListener(listener: (String) -> Unit) = sendButton.setOnClickListener {
        // Blank input is ignored; the field is cleared only after the listener returns, so the
        // listener still sees the text.
        messageText.text.toString().takeIf { it.isNotBlank() }?.let { text ->
            listener(text)
            messageText.text = null
        }
    }
}
