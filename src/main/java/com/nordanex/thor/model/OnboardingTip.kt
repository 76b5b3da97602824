/*
 * One onboarding page: title, text and image address, each of them optional.
 */
package com.nordanex.thor.model

data class OnboardingTip(val title: String? = null, val text: String? = null, val imageUrl: String? = null)
