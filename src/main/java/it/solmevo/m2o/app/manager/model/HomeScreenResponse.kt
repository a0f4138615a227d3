/*
 * Holds the home content response and the on-air program list together; either may be null when
 * not loaded.
 */
package it.solmevo.m2o.app.manager.model

import it.solmevo.m2o.network.model.HomeResponse
import it.solmevo.m2o.network.model.Program
import it.solmevo.m2o.network.model.data.DataListResponse
import it.solmevo.m2o.network.model.data.DataObjResponse

data class HomeScreenResponse(var homeResponse: DataObjResponse<HomeResponse>? = null,
                              var onAirResponse: DataListResponse<Program>? = null)
