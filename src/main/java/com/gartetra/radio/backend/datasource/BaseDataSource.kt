package com.gartetra.radio.backend.datasource

import android.accounts.NetworkErrorException
import com.gartetra.radio.backend.utils.Result
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import retrofit2.Response

interface BaseDataSource {

    val ioDispatcher: CoroutineDispatcher

    suspend fun <T> handleRequest(requestFunc: suspend () -> Response<T>): Result<T> {
        // Any exception from the call, including one thrown while switching to the IO dispatcher,
        // becomes an Error instead of propagating; a cancellation still cancels the caller.
        val response = try {
            withContext(ioDispatcher) {
                requestFunc()
            }
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Exception) {
            return Result.Error(NetworkErrorException(ex.message))
        }

        return if (response.isSuccessful) {
            val body = response.body()
            // A successful status with no body, such as 204, yields NoContent rather than Success.
            if (body != null)
                Result.Success(body)
            else
                Result.NoContent
        } else {
            // The HTTP status code, for example "404", is carried as the exception message; the
            // error body's content is not read.
            if (response.errorBody() != null)
                Result.Error(NetworkErrorException(response.code().toString()))
            else
                Result.Error(Exception("Empty response"))
        }
    }
}
