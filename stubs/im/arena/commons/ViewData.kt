// Stand-in for the SDK's im.arena.commons module, which can't be had: the state of a value that a
// screen shows.
package im.arena.commons

data class ViewData<T>(val status: Status, val data: T? = null, val error: Throwable? = null) {
    enum class Status { SUCCESS, ERROR, LOADING }
}
