/*
 * Declares Retrofit endpoints for the signed-in user's data, account status, interface language
 * and profile. Each method returns an RxJava Single that emits one parsed response or an error.
 * The paths are relative, so they resolve against the base URL of the Retrofit instance that
 * creates this interface.
 */
package com.nordanex.thor.data.user;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nordanex.thor.model.AddResourceResponse;
import com.nordanex.thor.model.bodies.user.ChangeLanguageBody;
import com.nordanex.thor.model.schemes.user.AccountStatusScheme;
import com.nordanex.thor.model.schemes.user.UserDataScheme;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserService {

    @Headers({
            "Content-Type:application/x-www-form-urlencoded",
            "Accept:application/json"
    })
    @GET("api/users/me")
    Single<UserDataScheme> getUserData();

    /**
     * Calls the same path as getUserData but keeps the body as an untyped map, so fields that
     * UserDataScheme does not declare stay reachable by key.
     */
    @Headers({
            "Content-Type:application/x-www-form-urlencoded",
            "Accept:application/json"
    })
    @GET("api/users/me")
    Single<Map<String, Object>> getUserDataJson();

    @GET("api/users/me/accountStatus")
    Single<AccountStatusScheme> getAccountStatus();

    @POST("api/user/me/uiCulture")
    Single<AddResourceResponse> updateUserCulture(@Body ChangeLanguageBody body);

    /**
     * Retrofit leaves out a query parameter whose argument is null, so each of the three nullable
     * parameters is sent only when a value is given. The map is serialized as the request body.
     */
    @POST("api/user/me")
    @NonNull
     Single<Object> updateProfile(
            @Nullable @Query("registrationFormTypeId") Integer registrationFormTypeId,
            @Nullable @Query("uiCulture") String uiCulture,
            @Nullable @Query("applyPartialUpdateOfUser") Boolean applyPartialUpdateOfUser,
            @Body Map<String, Object> profileSaveBody);
}
