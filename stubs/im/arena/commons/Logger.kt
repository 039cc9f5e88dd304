// Stand-in for the SDK's im.arena.commons module, which can't be had: the level and tag of the
// SDK's log lines.
package im.arena.commons

enum class LogLevel { NONE, DEBUG }

object Logger {
    var logLevel = LogLevel.NONE
        private set
    var tag = "Arena"
        private set

    fun configure(logLevel: LogLevel, tag: String) {
        this.logLevel = logLevel
        this.tag = tag
    }
}
