// Stand-in for the chat servers behind the SDK's im.arena.realtimedata module, which can't be had:
// sites, rooms, users, messages, reactions and presence, kept in memory in this process.
package im.arena.realtimedata

import im.arena.realtimedata.model.Cached
import im.arena.realtimedata.model.ChatInfo
import im.arena.realtimedata.model.ChatMessage
import im.arena.realtimedata.model.ExternalUser
import im.arena.realtimedata.model.LoggedUser
import im.arena.realtimedata.model.Media
import im.arena.realtimedata.model.Message
import im.arena.realtimedata.model.Publisher
import im.arena.realtimedata.model.Reactions
import im.arena.realtimedata.model.Sender
import im.arena.realtimedata.model.Settings
import im.arena.realtimedata.model.User
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.UUID

/**
 * Holds sites keyed by write key, rooms keyed by write key and channel, messages per channel id,
 * reactions per chat id and presence per room by client id, with every map access done under this
 * object's lock. A message is accepted only with the siteId, API key and channel id that chat()
 * handed out. Messages leave as copy() results, so their body fields (alreadyFavorited,
 * totalReactions, chatMessageType) start at their defaults. watch re-runs its query each time
 * changed() emits and passes on only lists that differ; addReaction, and ChatRepository after a
 * sent message, call changed() outside the lock.
 */
internal class ChatBackend {
    private class Site(val siteId: String, val apiKey: String, val publisher: Publisher)

    private val sites = HashMap<String, Site>()
    private val rooms = HashMap<Pair<String, String>, ChatInfo>()
    private val users = HashSet<String>()
    private val messages = HashMap<String, MutableList<ChatMessage>>()
    private val reactions = HashMap<String, MutableList<Reactions>>()
    private val presence = HashMap<String, MutableMap<String, User>>()
    private val changes = BehaviorSubject.createDefault(Unit).toSerialized()

    /** The room of that site and channel slug, made on first ask. */
    @Synchronized
    fun chat(writeKey: String, channel: String): Cached {
        require(writeKey.isNotBlank() && channel.isNotBlank()) { "Invalid writeKey or channel" }
        val site = sites.getOrPut(writeKey) { Site(newId(), newId(), Publisher(newId())) }
        val chatInfo = rooms.getOrPut(writeKey to channel) { ChatInfo(newId(), newId(), site.siteId) }
        return Cached(chatInfo, Settings(site.apiKey), site.publisher)
    }

    @Synchronized
    fun addUser(writeKey: String, externalUser: ExternalUser): LoggedUser {
        require(writeKey.isNotBlank()) { "Invalid writeKey" }
        val id = requireNotNull(externalUser.id?.takeIf { it.isNotBlank() }) { "Invalid user" }
        users += id
        return LoggedUser(id, externalUser.name, null)
    }

    /** Stores the message; a user that never registered posts anonymously. */
    @Synchronized
    fun sendMessage(
        channelId: String,
        siteId: String,
        apiKey: String,
        text: String,
        image: String?,
        mediaUrl: String?,
        name: String?,
        userId: String?
    ): ChatMessage {
        val site = sites.values.firstOrNull { it.siteId == siteId }
        require(site != null && site.apiKey == apiKey) { "Invalid API key" }
        require(rooms.values.any { it.siteId == siteId && it.mainChannelId == channelId }) { "Unknown channel" }
        val registered = userId != null && userId in users
        val sender = Sender(
            uid = userId.takeIf { registered },
            anonymousId = userId.takeUnless { registered },
            displayName = name,
            photoURL = image
        )
        val message = ChatMessage(newId(), sender, System.currentTimeMillis(), Message(text, mediaUrl?.let { Media(it) }))
        messages.getOrPut(channelId) { mutableListOf() } += message
        return message.copy()
    }

    /** Makes every live stream answer again. */
    fun changed() = changes.onNext(Unit)

    /** A stream of [query]'s answer, emitted again whenever the backend's messages change it. */
    fun watch(query: () -> List<ChatMessage>): Flowable<List<ChatMessage>> =
        changes.toFlowable(BackpressureStrategy.LATEST).map { query() }.distinctUntilChanged()

    @Synchronized
    fun recentMessages(channelId: String, limit: Int): List<ChatMessage> =
        messages[channelId].orEmpty().takeLast(limit).map { it.copy() }

    @Synchronized
    fun previousMessages(channelId: String, firstShownKey: String?, limit: Int): List<ChatMessage> {
        val all = messages[channelId].orEmpty()
        val end = if (firstShownKey == null) all.size else maxOf(all.indexOfFirst { it.key == firstShownKey }, 0)
        return all.subList(maxOf(end - limit, 0), end).map { it.copy() }
    }

    @Synchronized
    fun reactions(chatId: String?, userId: String?): List<Reactions> =
        reactions[chatId].orEmpty().filter { it.userId == userId }

    /** Stores the reaction and counts it on its message. */
    fun addReaction(chatId: String, reaction: Reactions) {
        synchronized(this) {
            reactions.getOrPut(chatId) { mutableListOf() } += reaction
            val name = reaction.reaction ?: return
            messages.values.forEach { list ->
                list.replaceAll {
                    if (it.key != reaction.itemId) it
                    else it.copy(reactions = it.reactions.orEmpty() + (name to (it.reactions?.get(name) ?: 0) + 1))
                }
            }
        }
        changed()
    }

    @Synchronized
    fun enter(room: String, clientId: String, user: User) {
        leave(clientId)
        presence.getOrPut(room) { LinkedHashMap() }[clientId] = user
    }

    @Synchronized
    fun leave(clientId: String) {
        presence.values.forEach { it.remove(clientId) }
    }

    @Synchronized
    fun online(room: String): List<User> = presence[room].orEmpty().values.toList()

    private fun newId() = UUID.randomUUID().toString()
}
