/*
 * Fetches onboarding tips for a given culture straight from the public service.
 */
package com.nordanex.thor.data.dusky_public

import javax.inject.Inject

class DuskyPublicRequester @Inject constructor(private val service: DuskyPublicService) {

    fun getOnboardingItems(culture: String) = service.onboardingItems(culture)
}
