/*
 * Checks the chat's rules through the real screens and the backend repositories. Each test starts
 * from cleared user state. It opens the chat via the example host, posts messages straight through
 * the backend, and pumps the main looper until the screen reflects the result.
 */
package im.arena.chat

import android.view.View
import android.widget.EditText
import androidx.lifecycle.SavedStateHandle
import im.arena.analytics.Analytics
import im.arena.chat.activity.ChatActivity
import im.arena.chat.dialog.ChatRegisterDialogFragment
import im.arena.commons.ViewData
import im.arena.example.ExampleApplication
import im.arena.realtimedata.RealTimeData
import im.arena.realtimedata.model.ExternalUser
import im.arena.realtimedata.model.Reactions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The rules that the jobs rest on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleApplication::class)
class ChatRulesTest {

    /**
     * ChatViewModel keeps its users process-wide, so without this reset a login from one test
     * would carry into the next.
     */
    @Before
    fun setUp() = resetUsers()

    @Test
    fun registerOkIsEnabledOnlyFromThreeCharacters() {
        val chat = openChat().get()
        val register = chat.openRegisterDialog()
        val ok = register.find<View>(R.id.chat_dialog_fragment_register_button_ok)
        val name = register.find<EditText>(R.id.chat_dialog_fragment_register_edit_text_name)
        // With an empty name field, OK starts disabled.
        assertFalse(ok.isClickable)
        // Two characters keep OK disabled and dimmed to alpha 0.2. The third character enables it
        // at full alpha.
        name.setText("ab")
        assertFalse(ok.isClickable)
        assertEquals(0.2f, ok.alpha)
        name.setText("abc")
        assertTrue(ok.isClickable)
        assertEquals(1f, ok.alpha)
    }

    @Test
    fun registerOkReportsTheRegistrationAlone() {
        val calls = ArrayList<String>()
        // The dialog is built directly with a recording callback, so calls holds exactly what it
        // reports. listOf("abc") proves onRegistered ran once and onNotRegister never ran.
        val register = ChatRegisterDialogFragment.newInstance(object : ChatRegisterDialogFragment.RegisterCallBack {
            override fun onRegistered(nickname: String) { calls += nickname }
            override fun onNotRegister() { calls += "not registered" }
        })
        register.show(openChat().get().supportFragmentManager)
        // show() commits asynchronously, so the view exists only after the looper runs.
        idleUntil { register.view != null }
        register.find<EditText>(R.id.chat_dialog_fragment_register_edit_text_name).setText("abc")
        register.find<View>(R.id.chat_dialog_fragment_register_button_ok).performClick()
        settle()
        assertEquals(listOf("abc"), calls)
    }

    @Test
    fun messagesPostedAnonymouslyFromThisDeviceBecomeOwnOnceItRegisters() {
        val chat = openChat().get()
        // This message carries the device's anonymous id before any login. The bob message never
        // matches that id, so it stays received.
        post("before", Analytics.userId(), "Alice")
        post("other", "bob", "Bob")
        chat.registerNickname("Alice")
        idleUntil { chat.rows().size == 2 }
        assertEquals(listOf("sent:before", "received:other"), chat.rows())
    }

    @Test
    fun theCountReplacesTheFavouriteButtonOnlyForMessagesThisUserLoved() {
        val chat = openChat().get()
        chat.registerNickname("Alice")
        // "loved" gets a love reaction from this user and one from carol. "other" gets only
        // carol's love reaction.
        val loved = post("loved", "bob", "Bob")
        val other = post("other", "bob", "Bob")
        // The reactions repository takes the room's chat id, read here from the same cached chat
        // the screen loaded.
        val chatId = RealTimeData.instance().cachedRepository.chat(ChatActivity.writeKey, ChatActivity.slug)
            .blockingFirst().chatInfo!!._id!!
        val reactions = RealTimeData.instance().reactionsRepository
        reactions.addReaction(chatId, Reactions(loved.key, "love", Analytics.userId()))
        reactions.addReaction(chatId, Reactions(loved.key, "love", "carol"))
        reactions.addReaction(chatId, Reactions(other.key, "love", "carol"))
        idleUntil { chat.rows().size == 2 }
        // Rows appear before their reactions are bound, so this extra settle lets the reaction
        // state land.
        settle()

        // Position 0 is the single row above the messages, so the first message sits at position
        // 1.
        fun row(position: Int) = chat.list.findViewHolderForAdapterPosition(position)!!.itemView
        val count = row(1).findViewById<View>(R.id.view_holder_chat_received_text_view_favorited)!!
        assertEquals(View.VISIBLE, count.visibility)
        // The count is 2 because it includes carol's reaction as well as this user's.
        assertEquals("2", (count as android.widget.TextView).text.toString())
        assertEquals(View.GONE, row(1).findViewById<View>(R.id.view_holder_chat_received_image_view_favorite)!!.visibility)
        // "other" also has a reaction, but not from this user, so it keeps the button and hides
        // the count.
        assertEquals(View.GONE, row(2).findViewById<View>(R.id.view_holder_chat_received_text_view_favorited)!!.visibility)
        assertEquals(View.VISIBLE, row(2).findViewById<View>(R.id.view_holder_chat_received_image_view_favorite)!!.visibility)
    }

    @Test
    fun eachOlderPageDoublesTheWindow() {
        // 150 messages is more than 20 + 40 + 80 = 140, so both older pages come back full. The
        // checks therefore show doubling rather than running out of messages.
        repeat(150) { post("m$it", "bob", "Bob") }
        val chat = openChat().get()
        chat.registerNickname("Alice")
        val adapter = chat.list.adapter!!
        // The first window is 20. One older page adds 40 (60 shown) and the next adds 80 (140
        // shown). The extra 1 is the row above the messages.
        for (shown in listOf(20 + 40, 20 + 40 + 80)) {
            // Starting from position 3 guarantees a real upward scroll. From the very top,
            // scrollBy would not move, onScrolled would see dy = 0, and no page would load.
            chat.list.scrollToPosition(3)
            settle()
            chat.list.scrollBy(0, -100_000)
            idleUntil { adapter.itemCount == 1 + shown }
        }
    }

    @Test
    fun loadsWithoutChatInfoOrSendsWithoutCachedEndInTheirErrors() {
        // No chat info is ever loaded into this bare view model, so every call runs without it.
        val viewModel = ChatViewModel(SavedStateHandle())
        viewModel.loadRecentMessages()
        assertEquals("Invalid Chat Info", viewModel.liveDataStreamingMessages.value?.error?.message)
        // Clearing the value makes the next assertion see the second call's result rather than the
        // first call's.
        viewModel.liveDataStreamingMessages.value = null
        viewModel.loadPreviousMessages()
        assertEquals("Invalid Chat Info", viewModel.liveDataStreamingMessages.value?.error?.message)
        // Sending reports a different message, "Invalid Cached", with ERROR status.
        viewModel.sendMessage("hello")
        assertEquals(ViewData.Status.ERROR, viewModel.liveDataStreamingMessages.value?.status)
        assertEquals("Invalid Cached", viewModel.liveDataStreamingMessages.value?.error?.message)
    }

    @Test
    fun logoutKeepsAPendingExternalUser() {
        val user = ExternalUser("host-1", "Host")
        ChatViewModel.externalUser(user)
        ChatViewModel(SavedStateHandle()).logout()
        // Logout leaves both the SSO flag and the pending external user in place. This is why
        // resetUsers also calls clearExternalUser.
        assertTrue(ChatViewModel.isLoggedSso)
        assertEquals(user, ChatViewModel.externalUser())
    }
}
