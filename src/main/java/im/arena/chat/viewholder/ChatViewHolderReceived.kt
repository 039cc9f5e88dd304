/*
 * Shows one received chat message in its row: the sender photo, a name-and-time line, the text, an
 * optional thumbnail and favorite state. The child views are looked up once from the binding when
 * the holder is built, so bind only sets values. The placeholder drawable is also loaded once per
 * holder and reused. The favorite icon and the count both send clicks to the adapter listener with
 * the current adapter position, so the listener must tell them apart by the view it gets. Every
 * visibility and margin is set again on each bind, so a recycled row carries nothing over from its
 * previous message.
 */
package im.arena.chat.viewholder

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import im.arena.chat.ChatViewModel
import im.arena.chat.R
import im.arena.chat.adapter.ChatAdapter
import im.arena.chat.databinding.ChatViewHolderReceivedBinding
import im.arena.commons.formatByPattern
import im.arena.commons.resize
import im.arena.commons.gone
import im.arena.commons.visible
import im.arena.realtimedata.model.ChatMessage
import java.util.Date

class ChatViewHolderReceived(
    itemView: View,
    private val listener: ChatAdapter.Listener?
) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    private val binding = ChatViewHolderReceivedBinding.bind(itemView)
    private val profile = binding.viewHolderChatReceivedImageViewProfile
    private val textViewUser = binding.viewHolderChatReceivedTextViewUser
    private val textViewMessage = binding.viewHolderChatReceivedTextViewMessage
    private val imageViewMessage = binding.viewHolderChatReceivedImageViewMessage
    private val imageViewFavorite = binding.viewHolderChatReceivedImageViewFavorite
    private val textViewFavorited = binding.viewHolderChatReceivedTextViewFavorited
    /**
     * Loaded once per holder and passed to every thumbnail load as its placeholder.
     */
    private val placeholderThumbnail =
        ContextCompat.getDrawable(itemView.context, R.drawable.chat_vector_placeholder_content)

    /**
     * Only the two favorite views use this holder as their click listener; no other view in the
     * row registers one here.
     */
    init {
        imageViewFavorite.setOnClickListener(this)
        textViewFavorited.setOnClickListener(this)
    }

    fun bind(chatMessage: ChatMessage) {
        // A null sender gives a null photo URL to the builder.
        profile
            .photo(chatMessage.sender?.photoURL)
            .build()
        // With an empty name and createdAt 0 the line is hidden. In every other case it is filled
        // with the name and the HH:mm time, and the time is shown even when createdAt is 0.
        textViewUser.apply {
            // The line stays visible when only the timestamp is set, so a missing name is shown
            // empty.
            visibility = if (chatMessage.sender?.displayName.isNullOrEmpty().not() || chatMessage.createdAt != 0L)
                View.VISIBLE else View.GONE
            text = context.getString(R.string.chat_view_holder_sender_text_view_user,
                chatMessage.sender?.displayName.orEmpty(), Date(chatMessage.createdAt).formatByPattern("HH:mm"))
        }
        // A message without text clears the text view.
        textViewMessage.text = chatMessage.message?.text
        // The thumbnail is shown only for a non-empty URL. Otherwise it is hidden, so a recycled
        // row never keeps an older image visible.
        imageViewMessage.run {
            val thumbnailUrl = chatMessage.message?.media?.thumbnailUrl
            if (thumbnailUrl.isNullOrEmpty().not()) {
                resize(thumbnailUrl, placeholderThumbnail)
                visible()
            } else {
                gone()
            }
        }
        // The icon shows only to logged-in users for messages they have not favorited. The count
        // below shows only for favorited ones, so a logged-out user viewing an unfavorited message
        // sees neither.
        imageViewFavorite.apply {
            visibility =
                if (chatMessage.alreadyFavorited.not() && ChatViewModel.isLogged) View.VISIBLE else View.GONE
            (layoutParams as ViewGroup.MarginLayoutParams).run {
                // When there is text, the right margin is the ten spacing; otherwise it is zero.
                // Both branches set the margins so a reused row is reset. The cast throws if the
                // parent's params are not margin params.
                if (chatMessage.message?.text.isNullOrEmpty().not()) {
                    setMargins(
                        0, 0, context.resources.getDimensionPixelSize(
                            R.dimen.chat_spacings_ten), 0)
                } else {
                    setMargins(0, 0, 0, 0)
                }
            }
        }
        textViewFavorited.apply {
            // The raw count is shown, e.g. 3 becomes "3".
            text = chatMessage.totalReactions.toString()
            visibility = if (chatMessage.alreadyFavorited) View.VISIBLE else View.GONE
            (layoutParams as ViewGroup.MarginLayoutParams).run {
                if (chatMessage.message?.text.isNullOrEmpty().not()) {
                    setMargins(
                        0, 0, context.resources.getDimensionPixelSize(
                            R.dimen.chat_spacings_ten), 0)
                } else {
                    setMargins(0, 0, 0, 0)
                }
            }
        }
    }

    override fun onClick(view: View?) {
        // bindingAdapterPosition is RecyclerView.NO_POSITION when the holder is no longer bound to
        // an item, and it is passed on unchanged.
        listener?.onClickChat(view, bindingAdapterPosition)
    }
}
