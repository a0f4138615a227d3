/*
 * Hosts the app's main screen. Before the first layout it picks the night mode from saved settings
 * and rescales the configuration density, then inflates the layout and pads the root by the
 * system-bar insets. UI setup binds the ad view container and sets the navigation graph; it runs
 * at once when notification permission is held or not needed, and otherwise waits for the
 * permission answer. Three broadcast receivers are registered from onStart to onStop, and the
 * ACTION_CAR_MODE one calls openCarMode, which may offer to switch to the car fragment. Resume and
 * destroy start and stop the manager's timers and the ad manager, and destroy also tears down
 * app-wide state unless the app is flagged as restarting.
 */
package com.gartetra.m2o.ui.activity

import android.Manifest
import android.app.AlertDialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.UiModeManager
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.navigation.fragment.NavHostFragment

import com.gartetra.m2o.R
import com.gartetra.m2o.app.BluetoothReceiver
import com.gartetra.m2o.app.CarModeReceiver
import com.gartetra.m2o.app.M2oApp
import com.gartetra.m2o.app.getManager

import it.solmevo.m2o.app.manager.cancelAllTimers
import it.solmevo.m2o.app.manager.restartTimers
import it.solmevo.m2o.auto.MainAutoFragment
import it.solmevo.m2o.core.settings.SettingsManager
import it.solmevo.m2o.downloader.OfflineAudiosManager
import it.solmevo.m2o.downloader.saveCurrentAudios
import it.solmevo.m2o.ima.ImaManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

class MainActivity : BaseActivity() {

    companion object {
        /**
         * Custom action heard by openCarModeReceiver; on Android 13 and later it is registered as
         * exported, so broadcasts from other apps can reach it too.
         */
        const val ACTION_CAR_MODE = "com.gartetra.m2o.carmode"
        /**
         * onRequestPermissionsResult does not check this code, so the answer to any permission
         * request runs doSetupUI.
         */
        const val REQUEST_NOTIFICATION_PERMISSION = 123
    }


    /**
     * Set only after loadMetaData returns without throwing, so a failed load is tried again on the
     * next resume, while a successful one is not repeated for this instance.
     */
    private var mStaticMetadataProcessed = false

    /**
     * True while the car-mode dialog is up, so a second broadcast cannot stack another dialog;
     * either button resets it.
     */
    private var showCarModeSelection = false

    /**
     * Gets its container view in doSetupUI, is resumed in onResume and destroyed in onDestroy.
     */
    private val imaManager: ImaManager = ImaManager()

    /**
     * Created on the first onStart and reused, so the same instance is registered and unregistered
     * in each start/stop cycle.
     */
    private  val bluetoothReceiver : BluetoothReceiver by lazy { BluetoothReceiver() }
    private val carModeReceiver : CarModeReceiver by lazy { CarModeReceiver() }
    private val openCarModeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            openCarMode()
        }
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Clearing after super discards everything super saved, fragment and navigation state
        // included, so a recreated activity rebuilds its screens from scratch.
        outState.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the new density is in place before any view or fragment is
        // inflated.
        avoidNonnoPhone()

        // darkModeOs takes priority: if it is set the app follows the system whatever darkMode is;
        // darkMode alone forces night; if neither is set it forces day.
        val settings = SettingsManager().load(application)
        if (settings.darkModeOs) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        } else if (settings.darkMode) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        Timber.d("MainActivity.onCreate()")

        // The insets are returned unconsumed so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.containerRootMain)) { v, insets ->
            val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemInsets.left, systemInsets.top, systemInsets.right, systemInsets.bottom)
            insets
        }

        createNotificationChannel()

        // Both calls use the same check. On Android 13 and later without the permission, setup
        // waits for onRequestPermissionsResult and the request is made; otherwise setup runs now
        // and no request is made.
        trySetupUI()
        requestNotificationPermission()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Runs whether permission was granted or denied, since setup does not depend on the
        // answer.
        doSetupUI()

    }

    private fun trySetupUI()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                // setup runs from onRequestPermissionsResult once the user has answered
            } else {
                doSetupUI()
            }
        } else {
            doSetupUI()
        }

    }

    private fun doSetupUI() {

        // Launched on Main because it touches views and the fragment manager.
        job = scope.launch(Dispatchers.Main) {
            imaManager.viewContainer = findViewById<FrameLayout>(R.id.adContainer);
            imaManager.initContainer();

            // On each track change the current audios are saved through the offline manager; the
            // callback only logs completion.
            imaManager.onTrackChanged = {
                OfflineAudiosManager.get().saveCurrentAudios { Timber.d("Sync completed") }
            }

            withContext(Dispatchers.Main){
                // If the fragment is not a NavHostFragment the block returns and no graph is set.
                val host: NavHostFragment = supportFragmentManager.findFragmentById(R.id.navigationFragmentMain) as? NavHostFragment ?: return@withContext

                // Setting the graph navigates to its start destination.
                host.navController.setGraph(R.navigation.navigation_main)
            }
        }


    }

    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating an existing channel id again only updates its name and description, so
            // running this on every onCreate keeps one channel.
            val channelId = "radio_m2o_channel"
            val channelName = getString(R.string.app_name)
            val channelDescription = getString(R.string.app_name)
            val importance = NotificationManager.IMPORTANCE_DEFAULT

            val channel = NotificationChannel(channelId, channelName, importance).apply {
                description = channelDescription
            }

            val notificationManager: NotificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), REQUEST_NOTIFICATION_PERMISSION)
            }
        }
    }

    private fun avoidNonnoPhone() {
        // force the configuration density to match the display's horizontal dpi
        try {
            // The real display metrics are only logged and passed to updateConfiguration; the
            // density compared and applied comes from the resources' own xdpi.
            val outMetrics =  DisplayMetrics()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                this.getDisplay()?.getRealMetrics(outMetrics)
            } else {
                @Suppress("DEPRECATION")
                windowManager.getDefaultDisplay().getMetrics(outMetrics)
            }
            Timber.d("outMetrics=$outMetrics")

            Timber.d("outMetrics.densityDpi=${outMetrics.densityDpi}")
            val config = getResources().getConfiguration()

            Timber.d("outMetrics.configuration.densityDpi=${config.densityDpi}")

            // xdpi is truncated to Int, so for example 403.7 becomes 403; the configuration is
            // updated only when it differs. Any exception is logged and leaves the configuration
            // as it was.
            if(config.densityDpi != getResources().getDisplayMetrics().xdpi.toInt()){
                config.densityDpi = getResources().getDisplayMetrics().xdpi.toInt()
                getResources().updateConfiguration(config,outMetrics);
            }
        }catch (e: Exception) {
            Timber.e(e)
        }

    }


    override fun onResume() {
        try {
            println("NielsenAPPSDK: onResume() mStaticMetadataProcessed=$mStaticMetadataProcessed")
            if (!mStaticMetadataProcessed) {
                println("NielsenAPPSDK: onResume() loadMetaData()")
                // If nielsenSDK is null nothing is loaded, but the flag is still set.
                M2oApp.instance.nielsenSDK?.loadMetaData()

                mStaticMetadataProcessed = true
            }



        }catch (ex: Exception) {
            Timber.e(ex)
        }

        // Paired with cancelAllTimers in onDestroy; with a null manager nothing restarts.
        getManager()?.restartTimers()

        imaManager.onResume();

        super.onResume()
    }

    override fun onDestroy() {
        Timber.d("MainActivity.onDestroy() restarting=%s", M2oApp.instance.restarting)
        try {
            // Each step is guarded by one try, so if cancelAllTimers throws, imaManager.destroy is
            // skipped.
            getManager()?.cancelAllTimers()
            imaManager.destroy();
        }catch (e: Exception) {
            Timber.e(e)
        }

        if (!M2oApp.instance.restarting) {
            // only tear down the app-wide state when the activity is not being restarted
            try {
                M2oApp.instance.destroy()
                getManager()?.currentProgram = null
                SettingsManager().save(this, false)



            } catch (e: Exception) {
                Timber.e(e)
            }
        }
        // Reset here so the restart flag protects only the one destroy that follows it being set.
        M2oApp.instance.restarting = false
        super.onDestroy()

    }

    override fun onPause() {
        Timber.d("onPause()}")
        super.onPause()
    }

    override fun onStart() {
        super.onStart()

        val filter = IntentFilter()
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
        // Registered here and unregistered in onStop; unregistering a receiver that was never
        // registered throws, so the two methods must stay paired.
        registerReceiver(bluetoothReceiver, filter)

        val filterCarMode = IntentFilter()
        filterCarMode.addAction(UiModeManager.ACTION_ENTER_CAR_MODE)
        registerReceiver(carModeReceiver, filterCarMode)

        // The flag overload is used from Android 13; RECEIVER_EXPORTED lets the custom action
        // arrive from outside the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(
                openCarModeReceiver,
                IntentFilter(ACTION_CAR_MODE),
                RECEIVER_EXPORTED
            )
        }else{

            registerReceiver(
                openCarModeReceiver,
                IntentFilter(ACTION_CAR_MODE)
            )

        }

    }

    override fun onStop() {

        unregisterReceiver(bluetoothReceiver)
        unregisterReceiver(carModeReceiver)
        unregisterReceiver(openCarModeReceiver)
        super.onStop()
    }


    fun openCarMode(){

        val host: NavHostFragment? = supportFragmentManager
            .findFragmentById(R.id.navigationFragmentMain) as? NavHostFragment
        // The nav host's first child fragment stands for the current screen; with no host or no
        // child, the screen is taken as not being the car fragment.
        val currFragment = host?.childFragmentManager?.fragments?.getOrNull(0)

        // A dialog appears only when none is open, the carMode setting is on and the car fragment
        // is not already showing.
        if(!showCarModeSelection && SettingsManager().load(application).carMode && currFragment !is MainAutoFragment){
                showCarModeSelection = true
                if(!isFinishing){

                try {
                    // Not cancelable, so only a button closes it, and both buttons reset
                    // showCarModeSelection.
                    AlertDialog.Builder(this)
                        .setTitle(R.string.auto_mode)
                        .setMessage(R.string.auto_mode_on_message)
                        .setNegativeButton(R.string.no) { dialog, which -> showCarModeSelection = false }
                        .setPositiveButton(R.string.yes) { dialog, which ->
                            showCarModeSelection = false
                            // If no nav host is found when clicked, the click returns without
                            // navigating.
                            val host: NavHostFragment = supportFragmentManager
                                .findFragmentById(R.id.navigationFragmentMain) as? NavHostFragment ?: return@setPositiveButton
                            host.navController.navigate(R.id.mainAutoFragment)

                        }
                        .setCancelable(false)
                        .show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }


}
