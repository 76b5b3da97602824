package com.nordanex.thor.lifecycle;

import android.view.View;

/** A task told when its screen enters or leaves the screen, and when the screen is destroyed. */
public abstract class ScreenLifecycleTask {

    public abstract void onEnterScope(View view);

    /**
     * Both the leaving and destroy hooks are optional and do nothing by default.
     */
    public void onExitScope() {
    }

    public void onDestroy() {
    }
}
