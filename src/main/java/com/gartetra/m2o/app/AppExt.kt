/*
 * Top-level helpers that reach the application singleton's app manager, SSO manager and network
 * monitor, plus Glide-based image loading for ImageView. Most getters return null until the
 * application has built its AppManager in onConfigurationReadable. Code that needs the manager at
 * startup should go through getManagerWhenReady, which either runs at once or parks a callback
 * that the application fires after assigning the manager.
 */
package com.gartetra.m2o.app

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.gartetra.m2o.R

import it.solmevo.m2o.app.manager.AppManager
import it.solmevo.m2o.app.manager.model.ProgramDetailModel
import it.solmevo.m2o.app.manager.model.ProgramType
import it.solmevo.m2o.app.player.RadioManager
import it.solmevo.m2o.network.NetworkApi
import it.solmevo.m2o.network.itunes.ITunesApi
import it.solmevo.m2o.network.model.RegistrationIncentivePopupResponse
import it.solmevo.m2o.utils.NetworkChangeManager
import it.gartetra.sso.gedi.SSOManager

fun getITunesApi(): NetworkApi<ITunesApi>? {
    return M2oApp.getInstance().manager?.iTunesApi
}

fun getManager(): AppManager? {
    return M2oApp.getInstance().manager
}

fun getProfileManager(): SSOManager? {
    return M2oApp.getInstance().ssoManager
}

fun getNetworkManager(): NetworkChangeManager {
    return M2oApp.getInstance().networkChangedManager
}

fun getRadioManager(): RadioManager? {
    return getManager()?.radioManager
}

fun getProgramType(): ProgramType? {
    return getManager()?.currentProgram?.type
}

/**
 * Also false when there is no manager or no current program, because the null type never equals
 * ON_AIR.
 */
fun isCurrentProgramOnAir(): Boolean {
    return getProgramType() == ProgramType.ON_AIR
}

/**
 * The pending slot in M2oApp holds one callback, so a second call made before the manager exists
 * replaces the first one's callback.
 */
fun getManagerWhenReady(onManagerReady: (AppManager) -> Unit) {
    M2oApp.getInstance().manager?.let { onManagerReady.invoke(it) }
        ?: run {
            // Deferred until the application has built its manager
            M2oApp.getInstance().onManagerReady = {
                M2oApp.getInstance().onManagerReady = null
                M2oApp.getInstance().manager?.let { onManagerReady.invoke(it) }
            }
        }
}

/**
 * When placeHolder is non-null it is passed to Glide as the error resource, shown only when the
 * load fails; with null no error image is set.
 */
fun ImageView.loadImage(url: String?, placeHolder: Int? = null) {
    Glide.with(this).load(url)
        .apply { placeHolder?.let { error(it) } }
        .into(this)
}

fun ImageView.loadCircleImage(url: String?) {
    Glide.with(this).load(url)
        .error(R.drawable.placeholder_album)
        .apply(RequestOptions.circleCropTransform())
        .transition(DrawableTransitionOptions.withCrossFade())
        .into(this)
}

/**
 * The view's visibility follows the result: GONE on failure and VISIBLE on success. Exceptions
 * thrown while building the request are printed and swallowed.
 */
fun ImageView.loadCircleImageOrHide(url: String?) {
    try {
        Glide.with(this).load(url)
            .apply(RequestOptions.circleCropTransform())
            .addListener(object : RequestListener<Drawable?> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable?>, isFirstResource: Boolean): Boolean {
                    this@loadCircleImageOrHide.visibility = View.GONE
                    // Returning false lets Glide carry on with its normal failure handling for the
                    // target.
                    return false
                }

                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable?>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    this@loadCircleImageOrHide.visibility = View.VISIBLE
                    // Returning false lets Glide still set the drawable into the view.
                    return false
                }
            })
            .into(this)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun getCurrentProgram(): ProgramDetailModel? {
    return getManager()?.currentProgram
}

fun Fragment.openSignupDialog(registrationIncentivePopup: RegistrationIncentivePopupResponse.RegistrationIncentivePopup,
                              callbackSignUp: () -> Unit) {
}

fun Fragment.openMeme() {
}

fun Fragment.openAppRatingDialog() {
}
