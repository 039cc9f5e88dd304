/*
 * Watches scrolls and calls loadMore when the list moves upward while position 0 is the first
 * visible item. The paging flag then blocks further calls until stopPaging clears it.
 */
package im.arena.chat.commons

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView that asks its callback for older items once the user scrolls up to the first
 * item, and not again until stopPaging().
 */
class EndlessRecyclerView(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    interface Callback {
        fun loadMore()
    }

    private var callback: Callback? = null
    private var paging = false

    init {
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // This yields null for any layout manager that is not a LinearLayoutManager, and
                // paging then never starts.
                val first = (layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()
                // Requiring dy < 0 means a layout pass (dy = 0) or a downward scroll that leaves
                // position 0 visible does not trigger a load.
                if (dy < 0 && first == 0 && !paging) {
                    // The flag is set before the callback runs, so a scroll event during loadMore
                    // cannot start a second load.
                    paging = true
                    callback?.loadMore()
                }
            }
        })
    }

    fun callback(callback: Callback) {
        this.callback = callback
    }

    /**
     * Callers must call this once a load ends; otherwise no further page is ever requested.
     */
    fun stopPaging() {
        paging = false
    }
}
