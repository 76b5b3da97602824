/*
 * Checks that ImageViewerController shows a picture from a file URI: it writes an 8 by 8 red PNG
 * to the cache directory, pushes the controller with that file's URI and, after settling, expects
 * pw_image to hold a drawable.
 */
package com.nordanex.thor.screens.image

import android.graphics.Bitmap
import android.graphics.Color
import android.widget.ImageView
import backend.Backend
import com.bluelinelabs.conductor.RouterTransaction
import com.nordanex.thor.R
import com.nordanex.thor.Start
import java.io.File
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImageViewerControllerTest {

    @Test
    fun showsTheImageOfItsUri() = Backend().use { backend ->
        val activity = Start.launch(backend)
        val file = File(activity.cacheDir, "charger.png")
        // use closes the stream, so the PNG is complete on disk before the controller is pushed to
        // read it.
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }

        activity.getRouter().pushController(RouterTransaction.with(ImageViewerController.newInstance(file.toURI().toString())))
        Start.settle()

        assertNotNull(activity.findViewById<ImageView>(R.id.pw_image).drawable)
    }
}
