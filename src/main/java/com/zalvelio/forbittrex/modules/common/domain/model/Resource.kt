/*
 * A sealed result that callers branch on with when; Failure is a Resource of Nothing, so it fits
 * any Resource<T>, while data and error only alias value and genericError.
 */
package com.zalvelio.forbittrex.modules.common.domain.model

/**
 * The result of a call: Success with its value or Failure with its error.
 */
sealed class Resource<out T> {

    data class Success<out T>(val value: T) : Resource<T>() {
        val data: T get() = value
    }

    data class Failure(val genericError: GenericError) : Resource<Nothing>() {
        val error: GenericError get() = genericError
    }
}
