package com.nordanex.thor.base.drawer

import android.os.Bundle
import com.nordanex.thor.base.BaseController

/** Base of the menu screens that sit at the root of the app. */
abstract class DrawerBaseController : BaseController {
    /**
     * The no-argument constructor lets Conductor recreate the screen after the process is
     * restarted.
     */
    constructor()
    constructor(bundle: Bundle) : super(bundle)
}
