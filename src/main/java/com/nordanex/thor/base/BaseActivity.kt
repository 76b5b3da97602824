package com.nordanex.thor.base

import android.os.Bundle
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.nordanex.thor.R
import com.nordanex.thor.base.initializer.Initializer
import com.nordanex.thor.di.ActivityComponent
import com.nordanex.thor.di.Injector
import com.nordanex.thor.model.dialog.AlertDialogDataMessage
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/** An activity whose screens are Conductor controllers in the layout's `container`. */
abstract class BaseActivity : AppCompatActivity() {

    @Inject
    lateinit var initializer: Initializer

    lateinit var activityComponent: ActivityComponent
        private set

    protected val disposables = CompositeDisposable()

    private lateinit var router: Router

    override fun onCreate(savedInstanceState: Bundle?) {
        activityComponent = (application as MyApplication).appComponent.activityComponent().create(this)
        Injector.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(layoutRes())
        router = Conductor.attachRouter(this, findViewById<ViewGroup>(R.id.container), savedInstanceState)
        disposables.add(activityComponent.activityViewModel().alertDialog().subscribe(::showAlert))
        if (!router.hasRootController()) router.setRoot(RouterTransaction.with(initialScreen()))
    }

    override fun onBackPressed() {
        if (!router.handleBack()) super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }

    fun getRouter(): Router = router

    private fun showAlert(alert: AlertDialogDataMessage) {
        AlertDialog.Builder(this)
            .setMessage(alert.titleOrMessage)
            .setPositiveButton(alert.okBtn) { _, _ -> alert.onOk?.invoke() }
            .apply { alert.cancelBtn?.let { setNegativeButton(it, null) } }
            .show()
    }

    @LayoutRes
    abstract fun layoutRes(): Int

    abstract fun initialScreen(): Controller

    abstract fun onTokenReady(token: String)
}
