// Stand-in for the SDK's im.arena.realtimedata module, the client of the chat servers, which can't
// be had: its repositories answer from ChatBackend, kept in memory in this process.
package im.arena.realtimedata

import android.app.Application
import im.arena.commons.LogLevel
import im.arena.realtimedata.model.Cached
import im.arena.realtimedata.model.ChatMessage
import im.arena.realtimedata.model.ExternalUser
import im.arena.realtimedata.model.Join
import im.arena.realtimedata.model.LoggedUser
import im.arena.realtimedata.model.Reactions
import im.arena.realtimedata.model.User
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.util.UUID

enum class Environment { PRODUCTION }

class RealTimeData private constructor(backend: ChatBackend) {
    val cachedRepository = CachedRepository(backend)
    val chatRepository = ChatRepository(backend)
    val reactionsRepository = ReactionsRepository(backend)
    val usersOnlineRepository = UsersOnlineRepository(backend)

    companion object {
        private var logLevel = LogLevel.NONE
        private lateinit var current: RealTimeData

        fun logLevel(logLevel: LogLevel) = apply { this.logLevel = logLevel }

        /** Starts a new, empty backend for this process. */
        fun configure(application: Application, environment: Environment) {
            current = RealTimeData(ChatBackend())
        }

        fun instance() = current
    }
}

class CachedRepository internal constructor(private val backend: ChatBackend) {
    /** Emits the room once, on the subscriber's thread. */
    fun chat(writeKey: String, channel: String): Observable<Cached> =
        Observable.fromCallable { backend.chat(writeKey, channel) }
}

class ChatRepository internal constructor(private val backend: ChatBackend) {
    fun addUser(writeKey: String, externalUser: ExternalUser): Observable<LoggedUser> =
        Observable.fromCallable { backend.addUser(writeKey, externalUser) }

    fun sendMessage(
        channelId: String,
        siteId: String,
        apiKey: String,
        text: String,
        image: String?,
        mediaUrl: String?,
        name: String?,
        userId: String?,
        isGif: Boolean
    ): Single<ChatMessage> = Single.fromCallable {
        backend.sendMessage(channelId, siteId, apiKey, text, image, mediaUrl, name, userId)
    }.doAfterSuccess { backend.changed() }

    /** The newest [limit] messages, oldest first, emitted again whenever they change. */
    fun loadRecentMessages(roomId: String, channelId: String, limit: Int): Flowable<List<ChatMessage>> =
        backend.watch { backend.recentMessages(channelId, limit) }

    /** Up to [limit] messages older than [firstShown], oldest first, emitted again whenever they change. */
    fun loadPreviousMessages(
        roomId: String,
        channelId: String,
        firstShown: ChatMessage?,
        limit: Int
    ): Flowable<List<ChatMessage>> =
        backend.watch { backend.previousMessages(channelId, firstShown?.key, limit) }
}

class ReactionsRepository internal constructor(private val backend: ChatBackend) {
    /** That user's reactions in that chat, then completes. */
    fun findAllByChat(chatId: String?, userId: String?): Observable<List<Reactions>> =
        Observable.fromCallable { backend.reactions(chatId, userId) }

    fun addReaction(chatId: String, reaction: Reactions) = backend.addReaction(chatId, reaction)
}

/** This client's presence: while connected, its user is online in the room that it joined. */
class UsersOnlineRepository internal constructor(private val backend: ChatBackend) {
    private val clientId = UUID.randomUUID().toString()
    private var connected = false
    private var joined: Join? = null

    fun connect() {
        connected = true
        enter()
    }

    fun disconnect() {
        connected = false
        backend.leave(clientId)
    }

    fun join(join: Join) {
        joined = join
        enter()
    }

    fun updateUser(user: User) {
        joined = joined?.copy(user = user)
        enter()
    }

    /** The users online in the joined room. */
    fun info(): List<User> = joined?.room?.let { backend.online(it) } ?: listOf()

    private fun enter() {
        val join = joined ?: return
        if (connected && join.room != null) backend.enter(join.room, clientId, join.user)
    }
}
