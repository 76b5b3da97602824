/*
 * Supplies a single cross-fade for AnimatedContent keyed by String: as a function object it
 * receives the transition scope and returns a ContentTransform in which incoming content fades in
 * while outgoing content fades out.
 */
package com.nordanex.thor.ui.profile

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.togetherWith

/**
 * Both fades use this same duration, so they start and finish together.
 */
private const val ANIMATION_DURATION_MS = 1200

internal object ProfileAccountScreenTransition :
    Function1<AnimatedContentTransitionScope<String>, ContentTransform> {
    /**
     * The scope argument is never read, so every change between any two String states gets the
     * identical transform.
     */
    override fun invoke(
        animatedContent: AnimatedContentTransitionScope<String>
    ): ContentTransform =
        androidx.compose.animation.fadeIn(
            animationSpec = androidx.compose.animation.core.tween(
                durationMillis = ANIMATION_DURATION_MS
            )
        ) togetherWith androidx.compose.animation.fadeOut(
            animationSpec = androidx.compose.animation.core.tween(
                durationMillis = ANIMATION_DURATION_MS
            )
        )
}
