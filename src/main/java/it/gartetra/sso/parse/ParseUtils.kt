/*
 * Sets up the Parse SDK and keeps the current installation record in step with device identifiers
 * and the signed-in user. init has to run before the other methods, since each reads
 * ParseInstallation.getCurrentInstallation(). It stamps app metadata and ensures a device UUID is
 * stored. It then resolves an advertising id from the stored value, a Huawei or Google generator,
 * or an empty fallback, and passes both values to onCompleted. updateUser writes the user pointer
 * and username to the installation and saves the user and the installation in the background.
 */
package it.gartetra.sso.parse

import android.content.Context
import android.os.Build
import com.parse.Parse
import com.parse.ParseInstallation
import com.parse.ParseUser
import it.gartetra.ServicesChecker
import timber.log.Timber
import java.util.Date

object ParseUtils {
  private const val KEY_UUID = "uuid"
  private const val KEY_IDFA = "idfa"

    fun init(context: Context, applicationId: String, clientKey: String, serverKey: String, onCompleted: ((String, String) -> Unit)? = null) {
        Parse.setLogLevel(Parse.LOG_LEVEL_VERBOSE)
        Parse.initialize(Parse.Configuration.Builder(context)
            .applicationId(applicationId)
            .clientKey(clientKey)
            .server(serverKey)
            .build())

        val installation = ParseInstallation.getCurrentInstallation()

        installation.put("appType", "app")
        installation.put("osVersion", Build.VERSION.RELEASE)

        installation.put("appShortVersion", "280")
        // Saved without a callback, so a failed metadata save goes unreported.
        installation.saveInBackground()

        // A UUID already on the installation is reused; only when it is absent is one generated
        // and saved.
        val uuid = installation.getString(KEY_UUID)?: run {
            DeviceIdGenerator.getDeviceId(context).also {
                saveUUID(it)
            }
        }

        Timber.d("UUID Parse installation $uuid")

        var idfa: String? = installation.getString(KEY_IDFA)

        // With no stored id, the Huawei check takes precedence over Google. Each generator saves
        // the id and calls onCompleted from its own callback.
        if (idfa == null) {
            if (ServicesChecker.isHuaweiServiceAvailable(context)) {
                OAIDGenerator(context){ advertiseId ->
                    saveAdvertiseId(advertiseId)
                    onCompleted?.invoke(uuid, advertiseId)
                }
            } else if (ServicesChecker.isGoogleServicesAvailable(context)) {
                AICGenerator(context){ advertiseId ->
                    saveAdvertiseId(advertiseId)
                    onCompleted?.invoke(uuid, advertiseId)
                }
            } else {
                // With neither service available the id becomes empty, so the block below still
                // reports completion.
                idfa = ""
            }
        }

        // Runs for a stored id or the empty fallback. When a generator was started, idfa is still
        // null here, so onCompleted is called only from that generator's callback and not twice.
        idfa?.let {
            onCompleted?.invoke(uuid, it)
        }

        Timber.d("Initializing parse with applicationId: $applicationId serverKey: $serverKey")
        Timber.d("Parse installation ${installation.installationId} objectId: ${installation.objectId} idfa: $idfa")

        callUpdateGcmSenderId(context)
    }

    fun getUser() = ParseInstallation.getCurrentInstallation().user

    fun updateUser(parseUser : ParseUser?, userName: String?) {
        val installation = ParseInstallation.getCurrentInstallation()

        // A null parseUser unlinks any user from the installation.
        parseUser?.let {
            installation.put("user", it)
        }?: run {
            installation.remove("user");
        }

        // A null userName removes the installation's username but leaves the user's own username
        // untouched.
        userName?.let {

            parseUser?.put("username", it)

            installation.put("username", it);
        }?: run {
            installation.remove("username");
        }

        // The two saves run independently; a failure in either is only logged and does not stop
        // the other.
        parseUser?.saveInBackground { e ->
            if (e != null) {
                Timber.e("Error saving user ${e.message}")
            }
        }

        installation.saveInBackground { e ->
            if (e != null) {
                Timber.e("Error saving installation ${e.message}")
            }
        }
    }

    private fun saveDeviceTokenLastModified() {
        val installation = ParseInstallation.getCurrentInstallation()
        val currentDate = Date()

        installation.put("deviceTokenLastModified", currentDate)
        installation.saveInBackground()
    }

    private fun saveUUID(uuid: String) {
        val installation = ParseInstallation.getCurrentInstallation()

        installation.put(KEY_UUID, uuid)

        installation.saveInBackground { e ->
            if (e != null) {
                Timber.e("Error saving parse installation ${e.message}")
            }
        }
    }

    fun saveAdvertiseId(adId: String) {
        val installation = ParseInstallation.getCurrentInstallation()

        installation.put(KEY_IDFA, adId)

        installation.saveInBackground()
    }

    /**
     * Returns null instead of throwing if the installation cannot be read.
     */
    fun getUUID() = try {
        ParseInstallation.getCurrentInstallation().getString(KEY_UUID)
    } catch (e: Exception) {
        null
    }

    fun getIDFA() = ParseInstallation.getCurrentInstallation().getString(KEY_IDFA)

    private fun callUpdateGcmSenderId(context: Context) {
    }

}
