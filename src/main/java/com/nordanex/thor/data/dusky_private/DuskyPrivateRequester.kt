/*
 * An injectable class with no members or dependencies.
 */
package com.nordanex.thor.data.dusky_private

import javax.inject.Inject

class DuskyPrivateRequester @Inject constructor()
