// Stand-in for the SDK's im.arena.commons module, which can't be had: the view, context and date
// helpers that the chat calls. Pictures are loaded by Glide.
package im.arena.commons

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

/** Whether the app asks for [permission] in its manifest, as an app must for INTERNET. */
fun Context.hasPermission(permission: String): Boolean =
    packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS)
        .requestedPermissions?.contains(permission) == true

fun Date.formatByPattern(pattern: String): String =
    SimpleDateFormat(pattern, Locale.getDefault()).format(this)

/**
 * Shows the picture at [url] fitted to this view, with [placeholder] until it has loaded or when it
 * can't be loaded.
 */
fun ImageView.resize(url: String?, placeholder: Drawable?) {
    Glide.with(this)
        .load(url)
        .placeholder(placeholder)
        .error(placeholder)
        .fitCenter()
        .into(this)
}
