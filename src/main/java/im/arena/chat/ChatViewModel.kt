/*
 * Runs a chat screen. It first loads the chat's cached setup (chat info, settings, publisher),
 * then streams recent messages joined with reactions, pages back through history, sends messages
 * and registers users. Each operation reports LOADING, SUCCESS or ERROR through its own
 * single-event LiveData. loadCached must have filled cached before loadRecentMessages,
 * loadPreviousMessages or sendMessage can work, because they read their ids from it and emit an
 * error otherwise. Paging state and cached live in SavedStateHandle, while the logged and pending
 * SSO users live in the companion object and are shared by every instance. As a lifecycle observer
 * it connects users-online on start, disconnects it on stop and drops the message stream on
 * destroy.
 */
package im.arena.chat

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import im.arena.analytics.Analytics
import im.arena.commons.MutableSingleLiveData
import im.arena.commons.ViewData
import im.arena.commons.ViewData.Status
import im.arena.realtimedata.RealTimeData
import im.arena.realtimedata.model.Cached
import im.arena.realtimedata.model.ChatInfo
import im.arena.realtimedata.model.ChatMessage
import im.arena.realtimedata.model.ChatMessageType
import im.arena.realtimedata.model.ExternalUser
import im.arena.realtimedata.model.Join
import im.arena.realtimedata.model.LoggedUser
import im.arena.realtimedata.model.Publisher
import im.arena.realtimedata.model.Reactions
import im.arena.realtimedata.model.User
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * SavedStateHandle backs totalPerPage, hasNextPage and cached, so those values survive recreation
 * of the process, not only of the activity.
 */
class ChatViewModel(
    private val savedStateHandle: SavedStateHandle
) : ViewModel(), LifecycleObserver {

    /**
     * Appended to each time the cached stream emits a publisher or chat info, so repeated
     * emissions grow these lists.
     */
    private var publisherList: List<Publisher> = listOf()
    private var chatInfoList: List<ChatInfo> = listOf()
    /**
     * Messages currently shown. Its first element is the anchor passed to loadPreviousMessages,
     * and older pages are prepended in front of it.
     */
    private var chatMessageList: List<ChatMessage> = listOf()
    /**
     * Holds the single live message subscription. It is kept apart from compositeDisposable so
     * that each load, and stopStreaming, can dispose just this stream.
     */
    private var listenerRegistrationRealtime: Disposable? = null
    private val compositeDisposable = CompositeDisposable()
    internal val liveDataStreamingMessages = MutableSingleLiveData<ViewData<List<ChatMessage>>>()
    internal val liveDataLoadPreviousStreamingMessages = MutableSingleLiveData<ViewData<List<ChatMessage>>>()
    internal val liveDataRegister = MutableSingleLiveData<ViewData<Unit?>>()
    internal val liveDataLogout = MutableSingleLiveData<ViewData<Unit?>>()
    internal val liveDataSendMessages = MutableSingleLiveData<ViewData<ChatMessage>>()
    internal val liveDataCached = MutableSingleLiveData<ViewData<Cached>>()

    /**
     * Defaults to PER_PAGE. loadPreviousMessages doubles it (20 → 40 → 80), and the stored value
     * is what the next loadRecentMessages requests.
     */
    internal var totalPerPage: Int
        get() = savedStateHandle.get(INSTANCE_STATE_TOTAL_PER_PAGE) ?: PER_PAGE
        set(value) = savedStateHandle.set(INSTANCE_STATE_TOTAL_PER_PAGE, value)

    /**
     * Stays true until loadRecentMessages has compared a page size against totalPerPage.
     */
    internal var hasNextPage: Boolean
        get() = savedStateHandle.get(INSTANCE_STATE_HAS_NEXT_PAGE) ?: true
        set(value) = savedStateHandle.set(INSTANCE_STATE_HAS_NEXT_PAGE, value)

    /**
     * Because SavedStateHandle only stores Bundle-compatible values, Cached must be a type a
     * Bundle can hold.
     */
    internal var cached: Cached?
        get() = savedStateHandle.get(INSTANCE_STATE_CACHED)
        set(value) = savedStateHandle.set(INSTANCE_STATE_CACHED, value)

    /**
     * Returns the saved cache at once when it is complete; otherwise it subscribes to the
     * repository and stores every emission.
     */
    fun loadCached(writeKey: String, channel: String) {
        // Both parts are needed: chatInfo supplies the room and channel ids for loading, and
        // settings supplies the key sendMessage uses.
        if (cached?.chatInfo != null && cached?.settings != null) {
            // This path sets value rather than calling postValue, so it must be called on the main
            // thread.
            liveDataCached.value = ViewData(Status.SUCCESS, cached)
            return
        }
        compositeDisposable.add(
            RealTimeData
                .instance()
                .cachedRepository
                .chat(writeKey, channel)
                .doOnNext {
                    it.chatInfo?.let { chatInfo -> chatInfoList += chatInfo }
                    it.publisher?.let { publisher -> publisherList += publisher }
                    // Must be assigned before userJoined, which reads the room and tenant ids back
                    // from cached.
                    cached = it
                    userJoined()
                }
                .doOnSubscribe { liveDataCached.postValue(ViewData(Status.LOADING)) }
                .subscribe(
                    { liveDataCached.value = ViewData(Status.SUCCESS, it) },
                    { liveDataCached.value = ViewData(Status.ERROR, null, it) }
                )
        )
    }

    /**
     * Loads the newest totalPerPage messages and keeps listening, so every change from the
     * repository re-emits a full decorated list.
     */
    fun loadRecentMessages() {
        val chatRoomId = cached?.chatInfo?._id
        val channelId = cached?.chatInfo?.mainChannelId
        if (chatRoomId.isNullOrEmpty() || channelId.isNullOrEmpty()) {
            liveDataStreamingMessages.value = ViewData(
                Status.ERROR,
                null,
                Throwable("Invalid Chat Info")
            )
            return
        }
        // Disposing first keeps a single listener writing chatMessageList and the LiveData.
        listenerRegistrationRealtime?.dispose()
        listenerRegistrationRealtime = RealTimeData
            .instance()
            .chatRepository
            .loadRecentMessages(
                chatRoomId,
                channelId,
                totalPerPage
            )
            .flatMap(
                {
                    // Each message-list emission triggers a fresh reactions query, and the
                    // selector pairs that list with each reactions result.
                    RealTimeData.instance().reactionsRepository.findAllByChat(
                        cached?.chatInfo?._id,
                        loggedUser?._id
                    ).toFlowable(
                        BackpressureStrategy.BUFFER
                    )
                },
                { chatMessages, reactions -> Pair(chatMessages, reactions) }
            )
            .map { pair ->
                val chatMessages = pair.first
                val reactionsList = pair.second
                // Both helpers mutate the ChatMessage objects in place, which is why the same list
                // is returned afterwards.
                updateReactions(
                    chatMessageList = chatMessages,
                    reactionsList = reactionsList,
                    userId = loggedUser?._id
                )
                updateChatMessageType(
                    chatMessageList = chatMessages,
                    userId = loggedUser?._id
                )
                chatMessages
            }
            .doOnNext {
                // A full page suggests more history. For example, 20 returned for totalPerPage 20
                // gives true, and 13 returned gives false.
                hasNextPage = totalPerPage == it.size
                chatMessageList = it
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { liveDataStreamingMessages.postValue(ViewData(Status.LOADING)) }
            .subscribe(
                { liveDataStreamingMessages.value = ViewData(Status.SUCCESS, it) },
                { liveDataStreamingMessages.value = ViewData(Status.ERROR, null, it) }
            )
    }

    /**
     * Widens the window and asks for messages before the current oldest one. The result replaces
     * the recent stream and is prepended to chatMessageList.
     */
    fun loadPreviousMessages() {
        val chatRoomId = cached?.chatInfo?._id
        val channelId = cached?.chatInfo?.mainChannelId
        if (chatRoomId.isNullOrEmpty() || channelId.isNullOrEmpty()) {
            liveDataStreamingMessages.value = ViewData(
                Status.ERROR,
                null,
                Throwable("Invalid Chat Info")
            )
            return
        }
        // Doubling happens before the request and is saved, so a failed load still leaves the
        // larger size in place.
        totalPerPage += totalPerPage
        // This also disposes the stream started by loadRecentMessages, so after paging back only
        // this listener stays live.
        listenerRegistrationRealtime?.dispose()
        listenerRegistrationRealtime = RealTimeData
            .instance()
            .chatRepository
            .loadPreviousMessages(
                chatRoomId,
                channelId,
                chatMessageList.firstOrNull(),
                totalPerPage
            )
            .flatMap(
                {
                    RealTimeData.instance().reactionsRepository.findAllByChat(
                        chatRoomId,
                        loggedUser?._id
                    ).toFlowable(
                        BackpressureStrategy.BUFFER
                    )
                },
                { chatMessages, reactions ->
                    updateReactions(
                        chatMessageList = chatMessages,
                        reactionsList = reactions,
                        userId = loggedUser?._id
                    )
                    Pair(chatMessages, reactions)
                }
            )
            .map { pair ->
                val chatMessages = pair.first
                val reactionsList = pair.second
                updateReactions(
                    chatMessageList = chatMessages,
                    reactionsList = reactionsList,
                    userId = loggedUser?._id
                )
                updateChatMessageType(
                    chatMessageList = chatMessages,
                    userId = loggedUser?._id
                )
                // doOnNext prepends this list to chatMessageList, so its first message becomes the
                // anchor for the next call.
                chatMessages
            }
            .doOnSubscribe { liveDataLoadPreviousStreamingMessages.postValue(ViewData(Status.LOADING)) }
            .doOnNext { chatMessageList = (it + chatMessageList).toMutableList() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { liveDataLoadPreviousStreamingMessages.value = ViewData(Status.SUCCESS, it) },
                { liveDataLoadPreviousStreamingMessages.value = ViewData(Status.ERROR, null, it) }
            )
    }

    /**
     * Sends as the current logged user. When nobody is logged in, image, name and id are passed as
     * null.
     */
    fun sendMessage(text: String, mediaUrl: String? = null, isGif: Boolean = false) {
        val graphqlPubApiKey = cached?.settings?.graphqlPubApiKey
        val siteId = cached?.chatInfo?.siteId
        val channelId = cached?.chatInfo?.mainChannelId
        // All three values come from cached, so sending is only possible after loadCached has
        // stored both settings and chat info.
        if (graphqlPubApiKey.isNullOrEmpty() ||
            siteId.isNullOrEmpty() ||
            channelId.isNullOrEmpty()
        ) {
            liveDataStreamingMessages.value = ViewData(Status.ERROR, null, Throwable("Invalid Cached"))
            return
        }
        compositeDisposable.add(
            RealTimeData.instance().chatRepository
                .sendMessage(
                    channelId,
                    siteId,
                    graphqlPubApiKey,
                    text,
                    loggedUser?.image,
                    mediaUrl,
                    loggedUser?.name,
                    loggedUser?._id,
                    isGif
                ).doOnSubscribe { liveDataSendMessages.postValue(ViewData(Status.LOADING)) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { liveDataSendMessages.value = ViewData(Status.SUCCESS, it) },
                    { liveDataSendMessages.value = ViewData(Status.ERROR, null, it) }
                )
        )
    }

    /**
     * A null externalUser does nothing at all, and no LiveData is emitted for it.
     */
    fun register(writeKey: String, externalUser: ExternalUser?) {
        if (externalUser != null) {
            compositeDisposable.add(
                RealTimeData
                    .instance()
                    .chatRepository
                    .addUser(writeKey, externalUser)
                    .doOnNext {
                        // The pending SSO user is consumed once the server returns the logged
                        // user, so isLoggedSso turns false.
                        clearExternalUser()
                        // loggedUser lives in the companion object, so it must be set before
                        // changeUser reads it to build the presence update.
                        loggedUser = it
                        changeUser()
                    }
                    .doOnSubscribe { liveDataRegister.postValue(ViewData(Status.LOADING)) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { liveDataRegister.value = ViewData(Status.SUCCESS) },
                        { liveDataRegister.value = ViewData(Status.ERROR, null, it) }
                    )
            )
        }
    }

    /**
     * Registers a guest by name, using Analytics.userId() as the external id.
     */
    fun register(name: String, writeKey: String) {
        compositeDisposable.add(
            RealTimeData
                .instance()
                .chatRepository
                .addUser(writeKey, ExternalUser(Analytics.userId(), name))
                .doOnNext {
                    loggedUser = it
                    changeUser()
                }
                .doOnSubscribe { liveDataRegister.postValue(ViewData(Status.LOADING)) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { liveDataRegister.value = ViewData(Status.SUCCESS) },
                    { liveDataRegister.value = ViewData(Status.ERROR, null, it) }
                )
        )
    }

    fun loadUsersOnline() {}

    /**
     * Only forgets the in-memory logged user and reports success at once. A pending external user
     * is left as it was.
     */
    fun logout() {
        clearUser()
        liveDataLogout.value = ViewData(Status.SUCCESS)
    }

    @Suppress("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    internal fun onDestroy() {
        // clear(), not dispose(): this ViewModel outlives an activity recreated on rotation, and
        // the new activity's requests are added to the same composite.
        stopStreaming()
        compositeDisposable.clear()
    }

    @Suppress("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    internal fun onStart() {
        // Paired with disconnect in onStop, so presence is only connected while the screen is
        // started.
        RealTimeData.instance().usersOnlineRepository.connect()
    }

    @Suppress("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    internal fun onStop() {
        RealTimeData.instance().usersOnlineRepository.disconnect()
    }

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    /**
     * Announces presence in the cached room, then calls info() on the same repository.
     */
    private fun userJoined() {
        RealTimeData.instance().usersOnlineRepository.join(
            Join(
                room = cached?.chatInfo?._id,
                tenantId = cached?.chatInfo?.siteId,
                user = User(
                    id = loggedUser?._id ?: Analytics.userId(),
                    anonymous = loggedUser?._id.isNullOrEmpty(),
                    name = loggedUser?.name,
                    avatar = loggedUser?.image
                )
            )
        )
        RealTimeData.instance().usersOnlineRepository.info()
    }

    /**
     * Unlike userJoined, there is no fallback id here, so a missing logged user sends a null id
     * with anonymous true.
     */
    private fun changeUser() {
        RealTimeData.instance().usersOnlineRepository.updateUser(
            User(
                id = loggedUser?._id,
                anonymous = loggedUser?._id.isNullOrEmpty(),
                name = loggedUser?.name,
                avatar = loggedUser?.image
            )
        )
        RealTimeData.instance().usersOnlineRepository.info()
    }

    private fun stopStreaming() {
        listenerRegistrationRealtime?.dispose()
        listenerRegistrationRealtime = null
    }

    private fun clearUser() {
        loggedUser = null
    }

    /**
     * For each message, it takes the first reaction whose itemId equals the message key. For
     * example, a "love" reaction by userId marks the message favorited, and a reactions map of
     * love=3 sets totalReactions to 3; a missing entry gives 0.
     */
    private fun updateReactions(chatMessageList: List<ChatMessage>?, reactionsList: List<Reactions>?, userId: String?) {
        chatMessageList?.forEach {
            val reaction = reactionsList?.firstOrNull { reaction -> reaction.itemId == it.key }
            it.alreadyFavorited = reaction?.reaction == "love" && reaction.userId == userId
            it.totalReactions = it.reactions?.get("love") ?: 0
        }
    }

    /**
     * With no userId every message is RECEIVED; otherwise a match on either the sender's
     * anonymousId or uid makes it SENDER.
     */
    private fun updateChatMessageType(chatMessageList: List<ChatMessage>?, userId: String?) {
        chatMessageList?.forEach {
            it.chatMessageType = when {
                userId == null -> {
                    ChatMessageType.RECEIVED
                }
                it.sender?.anonymousId == userId -> {
                    ChatMessageType.SENDER
                }
                it.sender?.uid == userId -> {
                    ChatMessageType.SENDER
                }
                else -> {
                    ChatMessageType.RECEIVED
                }
            }
        }
    }

    /**
     * Process-wide state shared by all ChatViewModel instances. It is not in SavedStateHandle, so
     * it is lost when the process dies.
     */
    companion object {
        private var loggedUser: LoggedUser? = null
        internal val isLogged get() = loggedUser != null

        /**
         * A pending SSO user set through externalUser(ExternalUser). register(writeKey,
         * externalUser) clears it once the server returns the logged user.
         */
        private var externalUser: ExternalUser? = null
        internal val isLoggedSso get() = externalUser != null

        internal fun currentUser() = loggedUser
        fun externalUser(externalUser: ExternalUser) {
            this.externalUser = externalUser
        }

        internal fun externalUser(): ExternalUser? = externalUser

        internal fun clearExternalUser() {
            externalUser = null
        }

        /**
         * Base page size, and the default for totalPerPage before any paging.
         */
        const val PER_PAGE = 20
        /**
         * Keys under which the matching properties are stored in SavedStateHandle.
         */
        private const val INSTANCE_STATE_CACHED = "instanceStateCached"
        private const val INSTANCE_STATE_TOTAL_PER_PAGE = "instanceStateTotalPerPage"
        private const val INSTANCE_STATE_HAS_NEXT_PAGE = "instanceStateHasNextPage"
    }
}
