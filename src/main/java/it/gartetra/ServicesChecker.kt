/*
 * Reports whether Google Play services are usable by checking that the availability result equals
 * SUCCESS; the Huawei check returns false for every context.
 */
package it.gartetra

import android.content.Context

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

object ServicesChecker {
    fun isGoogleServicesAvailable(context: Context): Boolean {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context)
        return resultCode == ConnectionResult.SUCCESS
    }

    fun isHuaweiServiceAvailable(context: Context): Boolean {
        return false
    }
}
