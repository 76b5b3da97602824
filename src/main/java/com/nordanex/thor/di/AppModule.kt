/*
 * Dagger module for app-wide services: one Moshi with a ZonedDateTime adapter, the Room database,
 * and two Retrofit clients that differ only in whether an AuthInterceptor is added to their OkHttp
 * client. Service interfaces are created per request from whichever Retrofit their @Named
 * qualifier picks: public for auth and the public service, private for the rest. Both Retrofits
 * get their base URL through retrofit(), where a system property can override the resource.
 */
package com.nordanex.thor.di

import android.content.Context
import androidx.room.Room
import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import com.nordanex.thor.R
import com.nordanex.thor.data.auth.AuthService
import com.nordanex.thor.data.dusky_private.DuskyPrivateService
import com.nordanex.thor.data.location.LocationService
import com.nordanex.thor.data.dusky_public.DuskyPublicService
import com.nordanex.thor.data.payment.PaymentService
import com.nordanex.thor.data.user.UserService
import com.nordanex.thor.database.AppDatabase
import com.nordanex.thor.database.prefs.AuthPreferences
import com.nordanex.thor.networking.AuthInterceptor
import com.nordanex.thor.util.extensions.SecurePreferencesLongStringValues
import com.nordanex.thor.util.settings.Settings
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import dagger.Module
import dagger.Provides
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import javax.inject.Named
import javax.inject.Singleton
import okhttp3.OkHttpClient
import org.threeten.bp.ZonedDateTime
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

@Module
object AppModule {
    /** A system property of this name points the app at another server than R.string.base_url. */
    const val BASE_URL_PROPERTY = "thor.base_url"

    /**
     * The ZonedDateTime adapter is added before KotlinJsonAdapterFactory, and Moshi tries adapters
     * in the order they were added, so ZonedDateTime values use it rather than the reflective
     * factory.
     */
    @Provides
    @Singleton
    fun moshi(): Moshi = Moshi.Builder().add(ZonedDateTime::class.java, ZONED_DATE_TIME_ADAPTER).add(KotlinJsonAdapterFactory()).build()

    /**
     * Unscoped, but Schedulers.io() hands back the same shared scheduler, so every consumer sees
     * one pool.
     */
    @Provides
    @Named("network_scheduler")
    fun networkScheduler(): Scheduler = Schedulers.io()

    /**
     * Singleton, so all subscribers share one connectivity Observable for the app.
     */
    @Provides
    @Singleton
    fun connectivity(context: Context): Observable<Connectivity> = ReactiveNetwork.observeNetworkConnectivity(context)

    @Provides
    @Singleton
    fun authPreferences(values: SecurePreferencesLongStringValues, moshi: Moshi) = AuthPreferences(values, moshi)

    /**
     * The database name comes from Settings, so Settings must be able to supply it when the
     * database is first requested.
     */
    @Provides
    @Singleton
    fun appDatabase(context: Context, settings: Settings): AppDatabase =
        Room.databaseBuilder(context, AppDatabase::class.java, settings.databaseName).build()

    /**
     * No interceptor is added here, unlike the private client.
     */
    @Provides
    @Singleton
    @Named("public")
    fun publicRetrofit(context: Context, moshi: Moshi): Retrofit = retrofit(context, moshi, OkHttpClient())

    /**
     * Same setup as the public client, plus the AuthInterceptor on every call.
     */
    @Provides
    @Singleton
    @Named("private")
    fun privateRetrofit(context: Context, moshi: Moshi, authInterceptor: AuthInterceptor): Retrofit =
        retrofit(context, moshi, OkHttpClient.Builder().addInterceptor(authInterceptor).build())

    /**
     * Each service is unscoped, so a new proxy is created per injection on top of the singleton
     * Retrofit.
     */
    @Provides
    fun authService(@Named("public") retrofit: Retrofit): AuthService = retrofit.create(AuthService::class.java)

    @Provides
    fun duskyPublicService(@Named("public") retrofit: Retrofit): DuskyPublicService = retrofit.create(DuskyPublicService::class.java)

    /** Locations are served to signed-out users too; a signed-in user's token comes along for the favourites. */
    @Provides
    fun locationService(@Named("private") retrofit: Retrofit): LocationService = retrofit.create(LocationService::class.java)

    @Provides
    fun duskyPrivateService(@Named("private") retrofit: Retrofit): DuskyPrivateService = retrofit.create(DuskyPrivateService::class.java)

    @Provides
    fun paymentService(@Named("private") retrofit: Retrofit): PaymentService = retrofit.create(PaymentService::class.java)

    @Provides
    fun userService(@Named("private") retrofit: Retrofit): UserService = retrofit.create(UserService::class.java)

    /**
     * System.getProperty wins when it is set; otherwise R.string.base_url is used, and both
     * clients share whichever is chosen. Retrofit throws IllegalArgumentException if that URL has
     * path segments but no trailing slash. The call adapter runs requests on the io scheduler.
     */
    private fun retrofit(context: Context, moshi: Moshi, client: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl(System.getProperty(BASE_URL_PROPERTY) ?: context.getString(R.string.base_url))
        .client(client)
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
        .build()

    /** The server's times, in ISO-8601 with their offset. */
    private val ZONED_DATE_TIME_ADAPTER = object : JsonAdapter<ZonedDateTime>() {
        // A JSON null is consumed and yields null; any other token must be a string in ISO form,
        // or parsing throws.
        override fun fromJson(reader: JsonReader): ZonedDateTime? =
            if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else ZonedDateTime.parse(reader.nextString())

        // A null value writes JSON null. Otherwise toString gives the ISO form with its offset,
        // plus a bracketed region id when the zone is not a plain offset, and parse reads that
        // form back.
        override fun toJson(writer: JsonWriter, value: ZonedDateTime?) {
            writer.value(value?.toString())
        }
    }
}
