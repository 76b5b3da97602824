package com.nordanex.thor.data.dusky_private

import com.nordanex.thor.model.misc.OnlineData
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/** The private API: the signed-in user's data. */
interface DuskyPrivateService {
    @GET("api/users/me/onlineData")
    fun onlineData(): Single<OnlineData>

    @POST("api/users/me/notifications/subscribe")
    fun subscribeToNotifications(@Body body: Map<String, String>): Single<Boolean>

    @POST("api/users/me/notifications/unsubscribe")
    fun unsubscribeFromNotifications(@Body body: Map<String, String>): Single<Boolean>
}
