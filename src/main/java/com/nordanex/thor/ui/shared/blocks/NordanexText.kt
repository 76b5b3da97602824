package com.nordanex.thor.ui.shared.blocks

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Default Text Preview
@Suppress("ktlint:standard:function-naming")
private val NordanexTextPreview: @Composable () -> Unit =
    {
        Column {
            // Default Text
            NordanexText("Default text")
            // Text with a custom size and weight
            NordanexText(
                text = "Custom style text",
                textSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            // A responsive text that fills the space
            NordanexText(
                text = "A responsive text that fills the space",
                withMinimumSize = true,
                modifier = Modifier.fillMaxWidth()
            )
            // Readable text
            NordanexText(
                text = "Readable text",
                textSize = 14.sp
            )
        }
    }
