// Stand-in for the SDK's im.arena.commons module, which can't be had: the level and tag of the
// SDK's log lines.
package im.arena.commons

enum class LogLevel { NONE, DEBUG }

object Logger {
    private var logLevel = LogLevel.NONE
    private var tag = "Arena"

    fun configure(logLevel: LogLevel, tag: String) {
        this.logLevel = logLevel
        this.tag = tag
    }
}
