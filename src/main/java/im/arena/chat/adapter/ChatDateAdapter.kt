/*
 * Always reports exactly one row, inflated from the date layout. onBindViewHolder is empty, so the
 * row shows only what that layout itself contains.
 */
package im.arena.chat.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import im.arena.chat.R
import im.arena.chat.viewholder.ChatDateViewHolder

/**
 * The one date row above the messages.
 */
class ChatDateAdapter : RecyclerView.Adapter<ChatDateViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ChatDateViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.chat_view_holder_date, parent, false)
    )

    override fun onBindViewHolder(holder: ChatDateViewHolder, position: Int) {
    }

    override fun getItemCount() = 1
}
