package com.nordanex.thor.data.support

import android.app.Application
import android.content.Context
import com.nordanex.thor.data.instance_data.InstanceDataRepository
import com.nordanex.thor.di.ScreenScope
import com.google.android.recaptcha.Recaptcha
import com.google.android.recaptcha.RecaptchaAction
import com.google.android.recaptcha.RecaptchaClient
import com.google.android.recaptcha.RecaptchaException
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Single
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber

@ScreenScope
class RecaptchaHelper @Inject constructor(
    private val context: Context,
    private val instanceDataRepository: InstanceDataRepository
) {

    /**
     * Assigned only when recaptcha is enabled, the site key is non-empty and client creation
     * succeeds; otherwise it stays uninitialized and a started process ends with an error.
     */
    private lateinit var recaptchaClient: RecaptchaClient

    /**
     * Starts with an empty TokenOrError so a BehaviorRelay always holds a value; that initial
     * value is never a real result.
     */
    private val recaptchaResultRelay = BehaviorRelay.createDefault(TokenOrError())

    private val recaptchaScope = CoroutineScope(Dispatchers.IO)

    private val initialization: Job

    /**
     * This must be called at the beginning of screen where Recaptcha is expected to be utilized.
     */
    init {
        initialization = initializeRecaptchaClient()
    }

    private fun initializeRecaptchaClient(): Job {
        return recaptchaScope.launch {
            // blockingGet is acceptable only because this runs on the IO dispatcher, not the
            // caller's thread.
            val instanceData = try {
                instanceDataRepository.getInstanceData().blockingGet()
            } catch (e: Exception) {
                // Without instance data the client stays unset, as when recaptcha is off.
                Timber.e(e)
                return@launch
            }

            if (instanceData.mobileRecaptchaEnabled) {
                val recaptchaSiteKey = instanceData.mobileRecaptchaKeyAndroid

                if (!recaptchaSiteKey.isNullOrEmpty()) {
                    try {
                        // The 20_000 argument is the client creation timeout in milliseconds; a
                        // failure is only logged, leaving the client unset.
                        recaptchaClient = Recaptcha.getClient(
                            context.applicationContext as Application,
                            recaptchaSiteKey,
                            20_000
                        ).getOrThrow()
                    } catch (e: RecaptchaException) {
                        Timber.e(e)
                    }
                }
            }
        }
    }

    /**
     * This method runs task that will retrieve recaptcha token.
     * Result is either this token or error - which is stored in [TokenOrError].
     * Process is executed asynchronously and the result data (either token or error) are returned in Single<TokenOrError>.
     *
     * This method should be called as a response to button click (or some other "user action").
     * It is important to handle error case, i.e. the exception that Google recaptcha client returns.
     * The recaptcha client must be initialized before (this is started in [RecaptchaHelper.init]).
     * Error after this is also written to "recaptchaResultRelay", but that is only important when considering lifecycle and stopping/ starting again.
     */
    fun startRecaptchaProcess(): Single<TokenOrError> {
        // Runs asynchronously, so the next value of the relay is taken (and kept for the caller)
        // before the task starts.
        val next = recaptchaResultRelay.skip(1).firstOrError().cache().also { it.subscribe({}, {}) }
        recaptchaScope.launch {
            // A process started while the client is still being created waits for it.
            initialization.join()
            val result = if (::recaptchaClient.isInitialized) recaptchaClient.execute(action = RecaptchaAction.SIGNUP)
            else Result.failure(IllegalStateException("The reCAPTCHA client is not initialized"))
            result.onSuccess { token ->
                recaptchaResultRelay.accept(TokenOrError(token, isSuccess = true))
            }

            // Failure is pushed as an error value, not a Rx error, so subscribers must check
            // isSuccess or error.
            result.exceptionOrNull()?.let { exception ->
                recaptchaResultRelay.accept(TokenOrError(error = exception))
            }
        }

        // fetch only the next incoming data from the relay (BehaviorRelay otherwise retains the last emitted value (= it doesn't give same result when multiple screns with
        // Recaptha presence are opened without pressing signUp button)
        return next
    }

    /**
     * On success token is set with isSuccess true; on failure only error is set.
     */
    data class TokenOrError(
        val token: String? = null,
        val isSuccess: Boolean = false,
        val error: Throwable? = null
    )
}
