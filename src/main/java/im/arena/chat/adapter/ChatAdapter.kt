/*
 * Feeds chat messages to a RecyclerView through ListAdapter, which diffs each submitted list
 * against the previous one using DIFF_CALLBACK. Every row inflates one of two layouts, chosen from
 * the message's type. The shared listener goes into every view holder, so clicks report the view
 * and position back to whoever built the adapter.
 */
package im.arena.chat.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import im.arena.chat.R
import im.arena.chat.viewholder.ChatViewHolderReceived
import im.arena.chat.viewholder.ChatViewHolderSender
import im.arena.realtimedata.model.ChatMessage
import im.arena.realtimedata.model.ChatMessageType

/**
 * The chat's messages: own ones as sender rows, all others as received rows.
 */
class ChatAdapter(private val listener: Listener) :
    ListAdapter<ChatMessage, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    interface Listener {
        fun onClickChat(view: View?, position: Int)
    }

    /**
     * Only SENDER counts as own. Any other chatMessageType, including one with no value, falls to
     * the received layout.
     */
    override fun getItemViewType(position: Int): Int =
        if (getItem(position).chatMessageType == ChatMessageType.SENDER) TYPE_SENDER else TYPE_RECEIVED

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_SENDER) {
            ChatViewHolderSender(inflater.inflate(R.layout.chat_view_holder_sender, parent, false), listener)
        } else {
            ChatViewHolderReceived(inflater.inflate(R.layout.chat_view_holder_received, parent, false), listener)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only these two holder kinds are ever created, so the when needs no else branch.
        when (holder) {
            is ChatViewHolderSender -> holder.bind(getItem(position))
            is ChatViewHolderReceived -> holder.bind(getItem(position))
        }
    }

    companion object {
        /**
         * These view types only need to differ from each other. onCreateViewHolder treats every
         * value other than TYPE_SENDER as received.
         */
        private const val TYPE_SENDER = 1
        private const val TYPE_RECEIVED = 2

        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ChatMessage>() {
            // Identity rests on key alone. A message that changes under the same key is rebound in
            // place rather than removed and reinserted.
            override fun areItemsTheSame(oldItem: ChatMessage, newItem: ChatMessage) =
                oldItem.key == newItem.key

            // Compares with ChatMessage's equals, so any changed field triggers a rebind.
            override fun areContentsTheSame(oldItem: ChatMessage, newItem: ChatMessage) =
                oldItem == newItem
        }
    }
}
