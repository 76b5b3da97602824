package com.nordanex.thor.base

import androidx.test.core.app.ApplicationProvider
import com.nordanex.thor.util.settings.Settings
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyApplicationTest {

    @Test
    fun hostCreatesTheApplicationWhoseResourcesTheSettingsRead() {
        val application = ApplicationProvider.getApplicationContext<MyApplication>()
        assertSame(application, MyApplication.context)
        assertFalse(Settings(MyApplication.context).isZohoSalesIqEnabled)
    }
}
