// Stand-in for the code-scanner library (com.budiyev.android:code-scanner), which Maven Central
// does not serve: the device camera's code reader, with only the members the app calls. There is
// no camera here: a code is shown to it through CodeScanner.show, as the start command's -Dscan
// and the tests do, and every scanner whose preview runs decodes it.
package com.budiyev.android.codescanner

import android.content.Context
import android.widget.FrameLayout

/** What the camera read. */
class Result(val text: String)

fun interface DecodeCallback {
    fun onDecoded(result: Result)
}

/** Where the camera's picture would show, with the scan frame drawn over it. */
class CodeScannerView(context: Context) : FrameLayout(context) {
    /**
     * These setters draw nothing here, where the library's view draws the frame and buttons.
     */
    fun setFrameCornersSize(size: Int) = Unit
    fun setFrameColor(color: Int) = Unit
    fun setFrameCornersRadius(radius: Int) = Unit
    fun setFlashButtonVisible(visible: Boolean) = Unit
    fun setAutoFocusButtonVisible(visible: Boolean) = Unit
    fun setFrameSize(size: Float) = Unit
}

class CodeScanner(context: Context, private val view: CodeScannerView) {
    var decodeCallback: DecodeCallback? = null

    /** Whether the torch is on. */
    var flashEnabled = false
        private set

    private var previewing = false

    fun startPreview() {
        previewing = true
        scanners += this
    }

    /** Gives the camera back: the preview stops until it is started again. */
    fun releaseResources() {
        previewing = false
        scanners -= this
    }

    /**
     * This only records the value, and no torch turns on.
     */
    fun setFlashEnabled(enabled: Boolean) {
        flashEnabled = enabled
    }

    /** One read: the preview stops until it is started again, as the library does after a decode. */
    private fun decode(code: String) {
        if (!previewing || !view.isAttachedToWindow) return
        previewing = false
        scanners -= this
        decodeCallback?.onDecoded(Result(code))
    }

    companion object {
        private val scanners = mutableSetOf<CodeScanner>()

        /** Holds [code] in front of the camera. */
        fun show(code: String) = scanners.toList().forEach { it.decode(code) }
    }
}
