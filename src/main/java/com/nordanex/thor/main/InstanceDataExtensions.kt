package com.nordanex.thor.main

import com.nordanex.thor.model.InstanceData

/** Names the activity after the operator's instance, when the instance has a name. */
fun applyInstanceData(instance: InstanceData, activity: MainActivity) {
    // A null name leaves the activity's current title unchanged.
    instance.instanceName?.let { activity.title = it }
}
