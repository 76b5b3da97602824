/*
 * Sets the shared map clustering threshold whenever instance data arrives: the configured resource
 * integer when pin clustering is on, otherwise the largest Int value.
 */
package com.nordanex.thor.ui.home

import androidx.compose.runtime.MutableState
import com.nordanex.thor.R
import com.nordanex.thor.model.InstanceData

class ClusteringThresholdListener(private val controller: HomeController, private val clusteringThreshold: MutableState<Int>) : (InstanceData) -> Unit {
    override fun invoke(data: InstanceData) {
        clusteringThreshold.value = if (data.clusterMapPins) {
            controller.context.resources.getInteger(R.integer.map_clustering_threshold)
        } else {
            Int.MAX_VALUE
        }
    }
}
