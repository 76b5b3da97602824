/*
 * Writes a 500-character value and reads it back through a second instance. It then overwrites the
 * value with its first 100 characters and removes it; a removed key and one never stored both read
 * as an empty string.
 */
package com.nordanex.thor.util.extensions

import keystore.AndroidKeyStoreStandIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SecurePreferencesLongStringValuesTest {

    @Test
    fun longValuesAreStoredInChunksAndReadBackWhole() {
        AndroidKeyStoreStandIn.install()
        val values = SecurePreferencesLongStringValues()
        // Letters cycle from a to z: index 27 gives 'a' + 1, which is 'b'.
        val long = (0 until 500).joinToString("") { ('a' + it % 26).toString() }

        values.setLongStringValue("token", long)
        assertEquals(long, SecurePreferencesLongStringValues().getLongStringValue("token"))

        values.setLongStringValue("token", long.take(100))
        assertEquals(long.take(100), values.getLongStringValue("token"))

        values.removeLongStringValue("token")
        assertEquals("", values.getLongStringValue("token"))
        assertEquals("", values.getLongStringValue("never stored"))
    }
}
