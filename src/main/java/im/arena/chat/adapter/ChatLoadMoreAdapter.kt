/*
 * Reports one row while paging and none otherwise. setPaging announces the change as an insert or
 * removal at position 0.
 */
package im.arena.chat.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import im.arena.chat.R
import im.arena.chat.viewholder.ChatLoadMoreViewHolder

/**
 * The load-more row, shown only while older messages are being loaded.
 */
class ChatLoadMoreAdapter : RecyclerView.Adapter<ChatLoadMoreViewHolder>() {

    private var paging = false

    fun setPaging(paging: Boolean) {
        // Without this early return, a repeated setPaging(true) would announce an insert while the
        // count stays 1, and RecyclerView would find the notifications inconsistent with
        // getItemCount.
        if (this.paging == paging) return
        this.paging = paging
        // The flag is updated before notifying, so getItemCount already matches the insert or
        // removal that RecyclerView is told about.
        if (paging) notifyItemInserted(0) else notifyItemRemoved(0)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ChatLoadMoreViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.chat_view_holder_load_more, parent, false)
    )

    override fun onBindViewHolder(holder: ChatLoadMoreViewHolder, position: Int) {
    }

    override fun getItemCount() = if (paging) 1 else 0
}
