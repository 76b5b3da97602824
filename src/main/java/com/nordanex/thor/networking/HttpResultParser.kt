package com.nordanex.thor.networking

import com.nordanex.thor.model.Result
import com.nordanex.thor.model.ResultError
import com.nordanex.thor.model.ResultErrorType
import com.squareup.moshi.JsonAdapter
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import retrofit2.HttpException

/** Wraps server answers into [Result]s; an HTTP error's body is read with the given adapter. */
@Singleton
class HttpResultParser @Inject constructor() {

    fun <T> fromData(data: T): Result<T> = Result.Success(data)

    fun <T, E> fromError(throwable: Throwable, adapter: JsonAdapter<E>): Result<T> {
        val code = (throwable as? HttpException)?.code()
        val body = (throwable as? HttpException)?.response()?.errorBody()?.string()
        // An unreadable body gives null instead of failing the whole parse.
        val parsed = body?.let { runCatching { adapter.fromJson(it) }.getOrNull() }
        // 401 and 403 are auth errors, and any other HTTP status is a server error. Only a
        // non-HTTP IOException counts as a network error.
        val type = when {
            code == 401 || code == 403 -> ResultErrorType.AUTH
            code != null -> ResultErrorType.SERVER
            throwable is IOException -> ResultErrorType.NETWORK
            else -> ResultErrorType.UNKNOWN
        }
        // The server's own error code, where its body gives one, else the HTTP status.
        val apiErrorCode = ((parsed as? Map<*, *>)?.get("apiErrorCode") as? Number)?.toLong() ?: code?.toLong()
        // The message is the body's message field, else the parsed body, else the exception's.
        return Result.Failure(ResultError(throwable, type, apiErrorCode, (parsed as? Map<*, *>)?.get("message")?.toString() ?: parsed?.toString() ?: throwable.message))
    }
}
