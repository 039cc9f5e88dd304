/*
 * Shows a message the current user sent, with only its HH:mm send time and its text. No sender
 * name, photo or favorite state is shown.
 */
package im.arena.chat.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import im.arena.chat.adapter.ChatAdapter
import im.arena.chat.databinding.ChatViewHolderSenderBinding
import im.arena.commons.formatByPattern
import im.arena.realtimedata.model.ChatMessage
import java.util.Date

class ChatViewHolderSender(
    itemView: View,
    private val listener: ChatAdapter.Listener?
) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    private val binding = ChatViewHolderSenderBinding.bind(itemView)
    private val textViewHour = binding.viewHolderChatSenderTextViewHour
    private val textViewMessage = binding.viewHolderChatSenderTextViewMessage

    fun bind(chatMessage: ChatMessage) {
        // Date reads createdAt as epoch milliseconds, and the pattern keeps the 24-hour hour and
        // minutes, e.g. 14:05.
        textViewHour.text = Date(chatMessage.createdAt).formatByPattern("HH:mm")
        textViewMessage.text = chatMessage.message?.text
    }

    override fun onClick(view: View?) {
        // The position can be RecyclerView.NO_POSITION if the holder is unbound.
        listener?.onClickChat(view, bindingAdapterPosition)
    }
}
