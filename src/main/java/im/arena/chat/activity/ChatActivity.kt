/*
 * Runs the chat screen and holds its static setup. configure checks the INTERNET permission, sets
 * up analytics, real-time data and logging, and stores the write key and slug that later loads and
 * registrations read. onCreate checks that setup, subscribes to the view model's live data, wires
 * the views, then picks SSO registration, a cached load or the login dialog. The observers chain
 * the steps: a successful register runs loadCached, a successful cached load fetches online users
 * and recent messages, and each ViewData status switches the screen between loading, error and
 * content. One recycler shows a load-more row, a date row and the messages, and scrolling up pages
 * in older messages.
 */
package im.arena.chat.activity

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.doOnTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import im.arena.analytics.Analytics
import im.arena.chat.ChatViewModel
import im.arena.chat.ChatViewModel.Companion.currentUser
import im.arena.chat.ChatViewModel.Companion.externalUser
import im.arena.chat.ChatViewModel.Companion.isLogged
import im.arena.chat.ChatViewModel.Companion.isLoggedSso
import im.arena.chat.R
import im.arena.chat.adapter.ChatAdapter
import im.arena.chat.adapter.ChatDateAdapter
import im.arena.chat.adapter.ChatLoadMoreAdapter
import im.arena.chat.commons.EndlessRecyclerView
import im.arena.chat.databinding.ChatActivityBinding
import im.arena.chat.dialog.ChatLoginDialogFragment
import im.arena.chat.dialog.ChatRegisterDialogFragment
import im.arena.commons.LogLevel
import im.arena.commons.Logger
import im.arena.commons.ViewData
import im.arena.commons.gone
import im.arena.commons.hasPermission
import im.arena.commons.visible
import im.arena.realtimedata.Environment
import im.arena.realtimedata.RealTimeData
import im.arena.realtimedata.model.ChatMessage

/**
 * Acts as the listener for its own toolbar, send and retry buttons, endless scrolling, the login
 * and register dialogs and the message adapter, so each of those passes `this`.
 */
class ChatActivity : FragmentActivity(),
    View.OnClickListener,
    Toolbar.OnMenuItemClickListener,
    EndlessRecyclerView.Callback,
    ChatLoginDialogFragment.LoginCallBack,
    ChatRegisterDialogFragment.RegisterCallBack,
    ChatAdapter.Listener {

    /**
     * Assigned in onCreate before setupViews or any observer can touch a view.
     */
    private lateinit var chatActivityBinding: ChatActivityBinding
    private val chatDateAdapter = ChatDateAdapter()
    private val chatLoadMoreAdapter = ChatLoadMoreAdapter()
    private val chatAdapter = ChatAdapter(this)
    /**
     * The messages adapter comes last, so `concatAdapter.itemCount - 1` is always the newest
     * message and the load-more row sits above the oldest one.
     */
    private val concatAdapter =
        ConcatAdapter(chatLoadMoreAdapter, chatDateAdapter, chatAdapter)

    private var alertDialog: AlertDialog? = null

    /**
     * Scoped to this activity, so it outlives configuration changes while the observers are
     * attached again on each onCreate.
     */
    private val chatViewModel: ChatViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        chatActivityBinding = ChatActivityBinding.inflate(layoutInflater)
        setContentView(chatActivityBinding.root)
        // Must run before anything reads writeKey or slug; it throws when the companion was never
        // configured.
        isInitialized()
        // Makes the view model receive this activity's lifecycle events.
        lifecycle.addObserver(chatViewModel)

        // Live data
        observeRecentsMessages(chatViewModel, this)
        observePreviousMessages(chatViewModel, this)
        observeLogout(chatViewModel, this)
        observeRegister(chatViewModel, this)
        observeCached(chatViewModel, this)
        observeSendMessages(chatViewModel, this)

        setupViews()
        // check authenticated user
        when {
            // SSO is checked before a plain login. Its register call leads to loadCached through
            // observeRegister, so both paths end in the same cached load.
            isLoggedSso -> {
                registerUserSso()
            }
            isLogged -> {
                loadCached()
            }
            else -> {
                showDialogLogin()
            }
        }
    }

    override fun onDestroy() {
        alertDialog?.dismiss()
        super.onDestroy()
    }

    /**
     * Shows the paging row before the request; observePreviousMessages hides it again on success
     * or error.
     */
    override fun loadMore() {
        chatLoadMoreAdapter.setPaging(true)
        chatViewModel.loadPreviousMessages()
    }

    override fun onClickChat(view: View?, position: Int) {
    }

    override fun onClick(view: View?) {
        // Any other view, such as the toolbar navigation button whose listener is set in
        // setupViews, closes the screen.
        when (view?.id) {
            R.id.chat_activity_button_retry -> {
                loadCached()
            }
            R.id.activity_chat_button_send -> {
                when {
                    // A guest is sent to the login dialog even with text typed; with an empty
                    // field the button is only dimmed.
                    !isLogged -> showDialogLogin()
                    chatActivityBinding.activityChatEditTextMessage.text?.isNotEmpty() == true -> {
                        // The text is read before the field is cleared, because clearing first
                        // would send an empty message.
                        chatViewModel.sendMessage(chatActivityBinding.activityChatEditTextMessage.text.toString())
                        chatActivityBinding.activityChatEditTextMessage.text?.clear()
                    }
                    else -> disableButtonSend()
                }
            }
            else -> {
                finish()
            }
        }
    }

    override fun onClickSso() {
        // Lets the caller's result launcher see that the user chose SSO login rather than a normal
        // close.
        setResult(Activity.RESULT_FIRST_USER)
        finish()
    }

    override fun onClickRegister() {
        showDialogRegister()
    }

    override fun onRegistered(nickname: String) {
        chatViewModel.register(nickname, writeKey)
    }

    override fun onNotRegister() {
        // Dismissing the register dialog reloads only when no messages are shown yet, so a filled
        // list is kept as it is.
        if (chatAdapter.currentList.isEmpty()) {
            loadCached()
        }
    }

    override fun onMenuItemClick(menuItem: MenuItem?): Boolean {
        // Returns true only for the two chat items, so any other item stays unhandled.
        return when (menuItem?.itemId) {
            R.id.chat_menu_login -> {
                showDialogLogin()
                true
            }
            R.id.chat_menu_logout -> {
                chatViewModel.logout()
                true
            }
            else -> false
        }
    }

    private fun setupViews() {
        chatActivityBinding.chatActivityToolbar.setNavigationOnClickListener(this)
        chatActivityBinding.chatActivityToolbar.setOnMenuItemClickListener(this)
        updateMenuStatus()
        chatActivityBinding.chatActivityRecyclerView.adapter = concatAdapter
        chatActivityBinding.chatActivityRecyclerView.layoutManager =
            LinearLayoutManager(chatActivityBinding.chatActivityRecyclerView.context)
        // Sets this activity as the scroll callback, which makes loadMore run when the list is
        // scrolled to the paging edge.
        chatActivityBinding.chatActivityRecyclerView.callback(this)
        chatActivityBinding.chatActivityButtonRetry.setOnClickListener(this)
        chatActivityBinding.activityChatButtonSend.setOnClickListener(this)
        chatActivityBinding.activityChatEditTextMessage.doOnTextChanged(onTextChanged())
    }

    private fun updateMenuStatus() {
        // The safe calls leave the menu untouched if it has no items or lacks either entry.
        chatActivityBinding.chatActivityToolbar.menu?.findItem(R.id.chat_menu_login)?.isVisible = !isLogged
        chatActivityBinding.chatActivityToolbar.menu?.findItem(R.id.chat_menu_logout)?.apply {
            // Logout is offered only to a logged-in user with a non-empty name; the title is
            // formatted with that name even while it is hidden.
            isVisible = isLogged && !currentUser()?.name.isNullOrEmpty()
            title = getString(R.string.chat_menu_logout, currentUser()?.name)
        }
    }

    /**
     * Error state: the list and input are hidden and only the retry button stays, which calls
     * loadCached again.
     */
    private fun showErrorLoadChat() {
        chatActivityBinding.chatActivityProgressContent.hide()
        chatActivityBinding.chatActivityRecyclerView.gone()
        chatActivityBinding.activityChatGroupSendMessage.gone()
        chatActivityBinding.chatActivityButtonRetry.visible()
    }

    /**
     * Loading state hides the list, retry and input so that only the progress indicator shows.
     */
    private fun showLoadingChat() {
        chatActivityBinding.chatActivityProgressContent.show()
        chatActivityBinding.chatActivityRecyclerView.gone()
        chatActivityBinding.chatActivityButtonRetry.gone()
        chatActivityBinding.activityChatGroupSendMessage.gone()
    }

    private fun showSuccessChat(chatList: List<ChatMessage>) {
        chatActivityBinding.chatActivityProgressContent.hide()
        chatActivityBinding.chatActivityButtonRetry.gone()
        chatActivityBinding.chatActivityRecyclerView.visible()
        // The callback runs after the diff is applied, so the scroll target counts the new rows.
        // For example, with 22 rows in total it scrolls to index 21.
        chatAdapter.submitList(chatList) {
            // The input group appears only once content is on screen.
            chatActivityBinding.activityChatGroupSendMessage.visible()
            chatActivityBinding.chatActivityRecyclerView.scrollToPosition(concatAdapter.itemCount - 1)
        }
    }

    private fun showDialogRegister() {
        val dialogFragment = ChatRegisterDialogFragment.newInstance(this)
        dialogFragment.show(supportFragmentManager)
    }

    private fun showDialogLogin() {
        val loginFragment = ChatLoginDialogFragment.newInstance(this)
        loginFragment.show(supportFragmentManager)
    }

    private fun loadCached() {
        // Uses the key and slug stored by configure, so this fails if configure was skipped.
        chatViewModel.loadCached(writeKey, slug)
    }

    private fun registerUserSso() {
        // Registers the SSO user with the write key and the external user from the view model's
        // companion.
        chatViewModel.register(writeKey, externalUser())
    }

    /**
     * Returns a doOnTextChanged lambda that ignores the positions and looks only at whether the
     * text is empty.
     */
    private fun onTextChanged(): (text: CharSequence?, start: Int, before: Int, count: Int) -> Unit {
        return { text, _, _, _ ->
            when {
                // Null text gives `null == true`, which is false, so a null value enables the
                // button and only a real empty string disables it.
                text?.isEmpty() == true -> disableButtonSend()
                else -> enableButtonSend()
            }
        }
    }

    private fun disableButtonSend() {
        chatActivityBinding.activityChatButtonSend.apply {
            // Disabled means not clickable, dimmed to 20% alpha and tinted gray; enableButtonSend
            // undoes all three.
            isClickable = false
            alpha = .2f
            setColorFilter(
                ContextCompat.getColor(context, R.color.chat_gray),
                PorterDuff.Mode.MULTIPLY
            )
        }
    }

    private fun enableButtonSend() {
        chatActivityBinding.activityChatButtonSend.apply {
            isClickable = true
            alpha = 1f
            setColorFilter(
                ContextCompat.getColor(context, R.color.chat_curios_blue),
                PorterDuff.Mode.MULTIPLY
            )
        }
    }

    private fun observeCached(chatViewModel: ChatViewModel, owner: FragmentActivity) {
        // Only a successful cached load starts the online-user and recent-message requests that
        // fill the screen.
        chatViewModel.liveDataCached.observe(owner) {
            when (it.status) {
                ViewData.Status.SUCCESS -> {
                    chatViewModel.loadUsersOnline()
                    chatViewModel.loadRecentMessages()
                }
                ViewData.Status.ERROR -> {
                    Toast.makeText(this, it.error?.message, Toast.LENGTH_LONG).show()
                    showErrorLoadChat()
                }
                else -> {
                }
            }
        }
    }

    private fun observeRegister(chatViewModel: ChatViewModel, owner: FragmentActivity) {
        // Loading shows the spinner. On success the menu is refreshed because the login state
        // changed, then the cached load runs with the new user.
        chatViewModel.liveDataRegister.observe(owner) {
            when (it.status) {
                ViewData.Status.LOADING -> showLoadingChat()
                ViewData.Status.SUCCESS -> {
                    updateMenuStatus()
                    loadCached()
                }
                ViewData.Status.ERROR -> {
                    Toast.makeText(this, it.error?.message, Toast.LENGTH_LONG).show()
                    showErrorLoadChat()
                }
                else -> {
                }
            }
        }
    }

    private fun observeSendMessages(chatViewModel: ChatViewModel, owner: FragmentActivity) {
        // The button is enabled again after both success and error, so a failed send can be
        // retried.
        chatViewModel.liveDataSendMessages.observe(owner) {
            when (it.status) {
                ViewData.Status.SUCCESS -> {
                    // The send result is appended after the messages already shown, and the view
                    // then jumps to the new last item once the list is committed.
                    val chatMessageList = chatAdapter.currentList + it.data
                    chatAdapter.submitList(chatMessageList) {
                        chatActivityBinding.chatActivityRecyclerView.scrollToPosition(concatAdapter.itemCount - 1)
                    }
                    enableButtonSend()
                }
                ViewData.Status.ERROR -> {
                    enableButtonSend()
                    Toast.makeText(this, it.error?.message, Toast.LENGTH_LONG).show()
                }
                else -> {
                }
            }
        }
    }

    private fun observeLogout(chatViewModel: ChatViewModel, owner: FragmentActivity) {
        chatViewModel.liveDataLogout.observe(owner) {
            when (it.status) {
                ViewData.Status.SUCCESS -> {
                    // Logging out refreshes the menu and reloads recent messages directly, without
                    // a new cached load.
                    updateMenuStatus()
                    chatViewModel.loadRecentMessages()
                }
                ViewData.Status.ERROR -> {
                    showErrorLoadChat()
                    Toast.makeText(this, it.error?.message, Toast.LENGTH_LONG).show()
                }
                else -> {
                }
            }
        }
    }

    private fun observeRecentsMessages(chatViewModel: ChatViewModel, owner: FragmentActivity) {
        chatViewModel.liveDataStreamingMessages.observe(owner) {
            when (it.status) {
                ViewData.Status.LOADING -> {
                    showLoadingChat()
                }
                ViewData.Status.SUCCESS -> {
                    // The list is emptied first so the stream result replaces what is shown
                    // instead of being diffed against older rows.
                    chatAdapter.submitList(listOf())
                    // A success with null data shows an empty chat rather than the error state.
                    showSuccessChat(it.data ?: listOf())
                }
                ViewData.Status.ERROR -> {
                    showErrorLoadChat()
                    Toast.makeText(this, it.error?.message, Toast.LENGTH_LONG).show()
                }
                else -> {
                }
            }
        }
    }

    private fun observePreviousMessages(chatViewModel: ChatViewModel, owner: FragmentActivity) {
        chatViewModel.liveDataLoadPreviousStreamingMessages.observe(owner) {
            when (it.status) {
                ViewData.Status.SUCCESS -> {
                    // Older messages are put in front. For example, current [m5..m9] with data
                    // [m1..m4] becomes [m1..m9]. Null data leaves the list as it is.
                    it.data?.let { data ->
                        chatAdapter.submitList(data + chatAdapter.currentList)
                    }
                    // Paging is stopped on both outcomes so that a later scroll can ask for the
                    // next page again.
                    chatActivityBinding.chatActivityRecyclerView.stopPaging()
                    chatLoadMoreAdapter.setPaging(false)
                }
                ViewData.Status.ERROR -> {
                    chatActivityBinding.chatActivityRecyclerView.stopPaging()
                    chatLoadMoreAdapter.setPaging(false)
                }
                else -> {
                }
            }
        }
    }

    companion object {
        private const val EXCEPTION_MESSAGE =
            "Chat not configured! Call Chat.configure() in Application's onCreate() method."
        /**
         * These are read by configure, so logLevel and environment must be set before it. Each
         * setter returns the companion for chaining, for example
         * `logLevel(x).environment(y).configure(...)`.
         */
        private var environment: Environment = Environment.PRODUCTION
        private var logLevel: LogLevel = LogLevel.NONE
        /**
         * Set only by configure and read by the load and register calls; reading them before
         * configure throws.
         */
        internal lateinit var writeKey: String
        internal lateinit var slug: String
        fun logLevel(logLevel: LogLevel) = apply { this.logLevel = logLevel }

        fun environment(environment: Environment = Environment.PRODUCTION) =
            apply { this.environment = environment }

        fun configure(application: Application, writeKey: String, slug: String) {
            // require throws IllegalArgumentException before any setup runs if the app lacks the
            // INTERNET permission.
            require(application.hasPermission(Manifest.permission.INTERNET)) {
                "INTERNET permission is required."
            }
            Analytics.configure(application, writeKey)
            // The same log level is passed to the real-time data layer and the logger, so one
            // setting controls both.
            RealTimeData.logLevel(logLevel).configure(application, environment)
            Logger.configure(logLevel, ChatActivity::class.java.simpleName)
            this.writeKey = writeKey
            this.slug = slug
        }

        /**
         * Start chat activity
         *
         * @param activity             Activity
         * @param activityResultLauncher ActivityResultLauncher
         */
        fun start(
            activity: Activity,
            activityResultLauncher: ActivityResultLauncher<Intent>
        ) {
            // Launching through a result launcher lets the caller receive RESULT_FIRST_USER when
            // the user picks SSO.
            activityResultLauncher.launch(Intent(activity, ChatActivity::class.java))
        }

        /**
         * Start chat activity
         *
         * @param fragment             Fragment
         * @param activityResultLauncher ActivityResultLauncher
         */
        fun start(
            fragment: Fragment,
            activityResultLauncher: ActivityResultLauncher<Intent>
        ) {
            // The intent is built from the fragment's context, so the fragment has to be attached
            // when this is called.
            activityResultLauncher.launch(Intent(fragment.context, ChatActivity::class.java))
        }

        /**
         * Check if initialized
         */
        private fun isInitialized() {
            // The exception is thrown only when neither writeKey nor slug has been set.
            if (!::writeKey.isInitialized && !::slug.isInitialized) {
                throw IllegalAccessException(EXCEPTION_MESSAGE)
            }
        }
    }
}
