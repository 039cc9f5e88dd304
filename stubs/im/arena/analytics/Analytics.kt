// Stand-in for the SDK's im.arena.analytics module, which can't be had: it keeps this device's
// anonymous id, made once and kept across starts in the app's preferences. No events are sent.
package im.arena.analytics

import android.app.Application
import android.content.SharedPreferences
import java.util.UUID

object Analytics {
    private const val PREFERENCES = "im.arena.analytics"
    private const val ANONYMOUS_ID = "anonymousId"
    private lateinit var preferences: SharedPreferences

    fun configure(application: Application, writeKey: String) {
        preferences = application.getSharedPreferences(PREFERENCES, 0)
        if (!preferences.contains(ANONYMOUS_ID)) {
            preferences.edit().putString(ANONYMOUS_ID, UUID.randomUUID().toString()).apply()
        }
    }

    fun userId(): String = preferences.getString(ANONYMOUS_ID, null)!!
}
