/*
 * Configures the chat once per process, before any activity starts, setting debug logging and the
 * production environment. The key and room come from system properties, and fixed defaults apply
 * when those properties are absent.
 */
package im.arena.example

import android.app.Application
import im.arena.chat.activity.ChatActivity
import im.arena.commons.LogLevel
import im.arena.realtimedata.Environment

/**
 * The host app: configures the chat once, with the writeKey and slug given as -DwriteKey and -Dslug.
 */
class ExampleApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        ChatActivity.logLevel(LogLevel.DEBUG)
            .environment(Environment.PRODUCTION)
            .configure(this, System.getProperty("writeKey", "example-write-key"), System.getProperty("slug", "general"))
    }
}
