/*
 * Wraps UserService calls in RxJava Singles, passing user data and account status through mapper
 * functions and building the language-change request body from a culture string.
 */
package com.nordanex.thor.data.user

import com.nordanex.thor.model.AddResourceResponse
import com.nordanex.thor.model.UiCultureShort
import com.nordanex.thor.model.bodies.user.ChangeLanguageBody
import com.nordanex.thor.model.user.AccountStatus
import com.nordanex.thor.model.user.UserData
import io.reactivex.Single
import javax.inject.Inject

class UserRequester @Inject constructor(private val service: UserService) {

    fun getUserData(): Single<UserData> =
        service.getUserData().map(::userDataMapper)

    /**
     * Returns the service's raw map without any mapper, unlike getUserData.
     */
    fun userDataJson(): Single<Map<String, Any>> =
        service.getUserDataJson()

    /**
     * The culture string is nested in UiCultureShort inside ChangeLanguageBody before it is sent.
     */
    fun updateUserLanguage(uiCulture: String): Single<AddResourceResponse> =
        service.updateUserCulture(ChangeLanguageBody(UiCultureShort(uiCulture)))

    fun getAccountStatus(): Single<AccountStatus> =
        service.getAccountStatus().map(::accountStatusMapper)

    /**
     * All four arguments go to the service unchanged, and the result stays untyped as Any.
     */
    fun updateProfile(
        formId: Int,
        culture: String,
        applyPartialUpdateOfUser: Boolean,
        body: Map<String, Any>
    ): Single<Any> =
        service.updateProfile(formId, culture, applyPartialUpdateOfUser, body)
}
