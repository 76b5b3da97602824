package com.nordanex.thor.model

/** The outcome of a server call: its data, or the error it ended with. */
sealed class Result<out T> {
    /**
     * A Success has no error and a Failure no data. A Success may still hold null data when T is
     * nullable.
     */
    abstract val data: T?
    abstract val error: ResultError?
    val isSuccess: Boolean get() = this is Success

    data class Success<out T>(override val data: T) : Result<T>() {
        override val error: ResultError? get() = null
    }

    /**
     * Result<Nothing>, so one Failure fits a Result of any type.
     */
    data class Failure(override val error: ResultError) : Result<Nothing>() {
        override val data: Nothing? get() = null
    }
}

data class ResultError(
    val throwable: Throwable,
    val errorType: ResultErrorType,
    val apiErrorCode: Long? = null,
    val message: String? = null
)

enum class ResultErrorType { AUTH, NETWORK, SERVER, UNKNOWN }
