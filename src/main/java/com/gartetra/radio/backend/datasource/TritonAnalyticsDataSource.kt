/*
 * Sends an analytics session to the service, passing the organization id of the request's first
 * event and the optional utm source along with the request body; the call runs on ioDispatcher,
 * which defaults to Dispatchers.IO.
 */
package com.gartetra.radio.backend.datasource

import com.gartetra.radio.backend.model.apngateway.TritonAnalyticsService
import com.gartetra.radio.backend.model.common.TritonAnalytics
import com.gartetra.radio.backend.utils.Result
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class TritonAnalyticsDataSource(
    private val service: TritonAnalyticsService,
    override val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : BaseDataSource {

    suspend fun sendSession(
        request: TritonAnalytics.Request,
        utmSource: String?
    ): Result<TritonAnalytics.Response> {

        // Without an organization id from the first event there is nothing to send
        val organizationId = request.events.getOrNull(0)?.organizationId
            ?: return Result.NoContent

        // handleRequest turns failed responses and thrown exceptions into Result.Error; only
        // cancellation propagates to the caller.
        return handleRequest {
            service.sendSession(
                organizationId,
                utmSource,
                request
            )
        }
    }
}
