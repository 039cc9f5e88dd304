// Stand-in for the models of the SDK's im.arena.realtimedata module, which can't be had: what its
// chat backend hands out and takes in.
package im.arena.realtimedata.model

import java.io.Serializable

/** Kept in a SavedStateHandle, so it and its parts are Serializable. */
data class Cached(
    val chatInfo: ChatInfo?,
    val settings: Settings?,
    val publisher: Publisher?
) : Serializable

data class ChatInfo(val _id: String?, val mainChannelId: String?, val siteId: String?) : Serializable

data class Settings(val graphqlPubApiKey: String?) : Serializable

data class Publisher(val _id: String?) : Serializable

data class ChatMessage(
    val key: String?,
    val sender: Sender?,
    val createdAt: Long,
    val message: Message?,
    val reactions: Map<String, Int>? = null
) {
    /** Marked for its viewer by the chat; left out of equality. */
    var alreadyFavorited = false
    var totalReactions = 0
    var chatMessageType: ChatMessageType? = null
}

data class Sender(val uid: String?, val anonymousId: String?, val displayName: String?, val photoURL: String?)

data class Message(val text: String?, val media: Media?)

data class Media(val thumbnailUrl: String?)

enum class ChatMessageType { SENDER, RECEIVED }

/** A user signed in by the host app, handed to the chat for single sign-on. */
data class ExternalUser(val id: String?, val name: String?)

data class LoggedUser(val _id: String?, val name: String?, val image: String?)

data class Reactions(val itemId: String?, val reaction: String?, val userId: String?)

data class Join(val room: String?, val tenantId: String?, val user: User)

data class User(val id: String?, val anonymous: Boolean, val name: String?, val avatar: String?)
