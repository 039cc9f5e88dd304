/*
 * Runs each chat job end to end from a clean user state. The chat is opened through the example
 * host, driven through its dialogs, toolbar menu, send field and list, and checked through the
 * views, dialogs, result codes, toasts and the backend's presence list.
 */
package im.arena.chat.activity

import android.Manifest
import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.appbar.MaterialToolbar
import im.arena.analytics.Analytics
import im.arena.chat.ChatViewModel
import im.arena.chat.R
import im.arena.chat.dialog
import im.arena.chat.find
import im.arena.chat.idleUntil
import im.arena.chat.list
import im.arena.chat.openChat
import im.arena.chat.openRegisterDialog
import im.arena.chat.post
import im.arena.chat.registerNickname
import im.arena.chat.resetUsers
import im.arena.chat.rows
import im.arena.chat.settle
import im.arena.chat.startHost
import im.arena.example.ExampleApplication
import im.arena.realtimedata.RealTimeData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** One test a job, with the chat opened by the example host and the stand-ins of stubs/ behind it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleApplication::class)
class ChatActivityJobsTest {

    @Before
    fun setUp() = resetUsers()

    /**
     * The !! fails the test at once if the screen has no toolbar.
     */
    private fun toolbar(chat: ChatActivity): MaterialToolbar = chat.findViewById(R.id.chat_activity_toolbar)!!

    @Test
    fun configureRefusesAnAppWithoutInternetElseKeepsItsSetup() {
        val app = RuntimeEnvironment.getApplication()
        // A valid configure stores the key and room, gives Analytics a device id and makes the
        // backend repositories reachable.
        ChatActivity.configure(app, "key", "room")
        assertEquals("key" to "room", ChatActivity.writeKey to ChatActivity.slug)
        assertTrue(Analytics.userId().isNotEmpty())
        assertNotNull(RealTimeData.instance().cachedRepository)

        // Replacing the requested permissions removes INTERNET from the app's package info.
        // configure must then throw and keep the earlier writeKey "key" rather than "other".
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).requestedPermissions =
            arrayOf(Manifest.permission.ACCESS_NETWORK_STATE)
        assertThrows(IllegalArgumentException::class.java) { ChatActivity.configure(app, "other", "room") }
        assertEquals("key", ChatActivity.writeKey)
    }

    @Test
    fun startOpensTheChatAndFailsBeforeConfigure() {
        val (_, intent) = startHost()
        assertEquals(ChatActivity::class.java.name, intent.component?.className)

        for (name in listOf("writeKey", "slug")) {
            // Nulling the static writeKey and slug through reflection recreates a chat that was
            // never configured.
            ChatActivity::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        val error = assertThrows(Throwable::class.java) { openChat(intent) }
        // generateSequence walks the cause chain until it ends. first() throws
        // NoSuchElementException if no IllegalAccessException is in it.
        val cause = generateSequence(error) { it.cause }.first { it is IllegalAccessException }
        assertTrue(cause.message!!.startsWith("Chat not configured!"))
    }

    @Test
    fun loginDialogCannotBeCancelledLeadsToRegisterAndSsoClosesTheChat() {
        val chat = openChat().get()
        val login = chat.dialog("CHAT_LOGIN_TAG")!!
        assertFalse(login.isCancelable)

        // The register dialog is opened and dismissed, so the toolbar's login item must bring the
        // login dialog back.
        chat.openRegisterDialog().dismiss()
        settle()

        toolbar(chat).menu.performIdentifierAction(R.id.chat_menu_login, 0)
        idleUntil { chat.dialog("CHAT_LOGIN_TAG")?.view != null }
        // SSO finishes the chat with RESULT_FIRST_USER, the code HostActivity waits for.
        chat.dialog("CHAT_LOGIN_TAG")!!.find<View>(R.id.chat_dialog_fragment_login_button_sso).performClick()
        assertTrue(chat.isFinishing)
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(chat).resultCode)

        // Recreated with the screen, as on rotation, the restored dialog answers the new screen.
        val controller = openChat()
        // After recreation the activity is new. A click on the restored dialog finishing it shows
        // the dialog's callback follows the recreated activity.
        controller.recreate()
        settle()
        val restored = controller.get().supportFragmentManager.fragments.first() as DialogFragment
        restored.find<View>(R.id.chat_dialog_fragment_login_button_sso).performClick()
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun registeringANicknameLogsInAndLoadsTheChat() {
        val controller = openChat()
        controller.get().openRegisterDialog()
        // The register dialog is open when the screen is recreated, so registration goes through
        // the restored dialog.
        controller.recreate()
        settle()
        val chat = controller.get()
        chat.registerNickname("Alice", chat.dialog("CHAT_REGISTERED_TAG")!!)

        val menu = toolbar(chat).menu
        assertTrue(menu.findItem(R.id.chat_menu_logout).isVisible)
        // The logout item's title carries the registered name.
        assertEquals("Logout (Alice)", menu.findItem(R.id.chat_menu_logout).title.toString())
        assertFalse(menu.findItem(R.id.chat_menu_login).isVisible)
        // Registering a nickname keeps the device's anonymous id as the user id.
        assertEquals(Analytics.userId(), ChatViewModel.currentUser()?._id)
        assertEquals(View.VISIBLE, chat.list.visibility)
    }

    @Test
    fun closingTheRegisterDialogLoadsTheChatReadOnly() {
        post("hello", "bob", "Bob")
        val chat = openChat().get()
        // Closing the register dialog with its close icon skips login, yet the room still loads.
        chat.openRegisterDialog().find<View>(R.id.chat_dialog_fragment_register_image_view_close).performClick()
        idleUntil { chat.rows().isNotEmpty() }

        assertEquals(listOf("received:hello"), chat.rows())
        assertFalse(ChatViewModel.isLogged)
    }

    @Test
    fun ssoHandsTheHostsUserToTheChatWhichRegistersItOnOpen() {
        val (host, intent) = startHost()
        val chat = openChat(intent).get()
        chat.dialog("CHAT_LOGIN_TAG")!!.find<View>(R.id.chat_dialog_fragment_login_button_sso).performClick()
        // Delivering the chat's result to the host runs its launcher callback, which sets the
        // external user and opens a fresh chat intent.
        shadowOf(host).receiveResult(intent, shadowOf(chat).resultCode, null)

        assertTrue(ChatViewModel.isLoggedSso)
        val reopened = openChat(shadowOf(host).nextStartedActivityForResult.intent).get()
        idleUntil { ChatViewModel.currentUser() != null }
        settle()

        // With no name property set, the host's default name gives the id "host-Host User".
        // Opening the chat consumed the SSO flag, and no login dialog was shown.
        assertEquals("host-Host User", ChatViewModel.currentUser()?._id)
        assertFalse(ChatViewModel.isLoggedSso)
        assertNull(reopened.dialog("CHAT_LOGIN_TAG"))
        assertEquals("Logout (Host User)", toolbar(reopened).menu.findItem(R.id.chat_menu_logout).title.toString())
    }

    @Test
    fun theChatShowsOwnAndOthersMessagesScrolledToTheLastAndOthersArriveLive() {
        val chat = openChat().get()
        chat.registerNickname("Alice")
        // A message with a media address shows its thumbnail view in the received row.
        post("hi Alice", "bob", "Bob", mediaUrl = "http://127.0.0.1:1/picture.png")
        post("hi Bob", Analytics.userId(), "Alice")
        idleUntil { chat.rows().size == 2 }
        assertEquals(listOf("received:hi Alice", "sent:hi Bob"), chat.rows())

        val received = chat.list.findViewHolderForAdapterPosition(1)!!.itemView
        val user = received.findViewById<TextView>(R.id.view_holder_chat_received_text_view_user)!!.text.toString()
        // The user label joins the sender's name and a two-digit hour and minute with a middle
        // dot.
        assertTrue(user, user.matches(Regex("Bob · \\d\\d:\\d\\d")))
        val thumbnail = received.findViewById<View>(R.id.view_holder_chat_received_image_view_message)!!
        assertEquals(View.VISIBLE, thumbnail.visibility)
        val hour = chat.list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<TextView>(R.id.view_holder_chat_sender_text_view_hour)!!
        assertTrue(hour.text.matches(Regex("\\d\\d:\\d\\d")))

        // These 25 messages arrive live after loading. The check requires the list to stay pinned
        // to the newest one, with the last visible position equal to itemCount - 1.
        repeat(25) { post("more $it", "bob", "Bob") }
        idleUntil { chat.rows().lastOrNull() == "received:more 24" }
        val layout = chat.list.layoutManager as LinearLayoutManager
        assertEquals(chat.list.adapter!!.itemCount - 1, layout.findLastVisibleItemPosition())
    }

    @Test
    fun aFailedLoadShowsRetryWhichLoadsAgain() {
        // A blank slug makes the load fail once a user is logged in.
        ChatActivity.configure(RuntimeEnvironment.getApplication(), "key", " ")
        val chat = openChat().get()
        chat.registerNickname("Alice")
        val retry = chat.findViewById<View>(R.id.chat_activity_button_retry)!!
        assertEquals(View.VISIBLE, retry.visibility)
        assertEquals("Invalid writeKey or channel", ShadowToast.getTextOfLatestToast())

        // Correcting the slug and pressing retry reloads the room. The list becomes visible and
        // retry hides.
        ChatActivity.slug = "room"
        retry.performClick()
        idleUntil { chat.list.visibility == View.VISIBLE }
        assertEquals(View.GONE, retry.visibility)
    }

    @Test
    fun sendIsEnabledByTypingAppendsTheMessageAndClearsTheField() {
        val chat = openChat().get()
        val field = chat.findViewById<TextView>(R.id.activity_chat_edit_text_message)!!
        val send = chat.findViewById<AppCompatImageView>(R.id.activity_chat_button_send)!!
        // The login dialog is dismissed before sending. A send without a user then brings the
        // login dialog back instead of posting.
        chat.dialog("CHAT_LOGIN_TAG")!!.dismiss()
        settle()
        field.text = "hello"
        send.performClick()
        settle()
        assertNotNull(chat.dialog("CHAT_LOGIN_TAG"))

        chat.registerNickname("Alice")
        // An empty field disables send, and any text enables it.
        field.text = ""
        assertFalse(send.isClickable)
        field.text = "hello"
        assertTrue(send.isClickable)
        send.performClick()
        idleUntil { chat.rows() == listOf("sent:hello") }
        // The field empties after a successful send.
        assertEquals("", field.text.toString())
    }

    @Test
    fun scrollingToTheTopLoadsOlderMessagesAboveWithTheLoadMoreRow() {
        repeat(30) { post("m$it", "bob", "Bob") }
        val chat = openChat().get()
        chat.registerNickname("Alice")
        val adapter = chat.list.adapter!!
        // Of the 30 messages, only the newest 20 load at first, plus the row above them.
        assertEquals(1 + 20, adapter.itemCount)

        chat.list.scrollBy(0, -100_000)
        // The load-more row appears during the scroll itself, before the older page arrives.
        assertEquals(1 + 1 + 20, adapter.itemCount)
        // The next page of 40 covers the remaining 10, so all 30 show and the load-more row is
        // gone again.
        idleUntil { adapter.itemCount == 1 + 30 }
        chat.list.scrollToPosition(0)
        settle()
        assertEquals(listOf("received:m0", "received:m1"), chat.rows().take(2))

        // With older pages shown the live stream is off, so only the send result brings the row.
        chat.findViewById<TextView>(R.id.activity_chat_edit_text_message)!!.text = "new"
        chat.findViewById<View>(R.id.activity_chat_button_send)!!.performClick()
        // The new message brings 31 messages. The last visible position 31 (1 + 30) proves the
        // list moved to the new row.
        idleUntil { adapter.itemCount == 1 + 31 }
        settle()
        assertEquals(1 + 30, (chat.list.layoutManager as LinearLayoutManager).findLastVisibleItemPosition())
    }

    @Test
    fun logoutReloadsAllAsReceivedAndNavigationClosesTheChat() {
        val chat = openChat().get()
        chat.registerNickname("Alice")
        // Posted with the device id while logged in, this message shows as the user's own.
        post("mine", Analytics.userId(), "Alice")
        idleUntil { chat.rows() == listOf("sent:mine") }

        toolbar(chat).menu.performIdentifierAction(R.id.chat_menu_logout, 0)
        // After logout the same message reloads as received, and the menu swaps back to login.
        idleUntil { chat.rows() == listOf("received:mine") }
        assertTrue(toolbar(chat).menu.findItem(R.id.chat_menu_login).isVisible)
        assertFalse(toolbar(chat).menu.findItem(R.id.chat_menu_logout).isVisible)

        val close = ArrayList<View>()
        // The toolbar's navigation button is found through its "Close" content description.
        // single() fails unless exactly one view matches.
        toolbar(chat).findViewsWithText(close, "Close", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        close.single().performClick()
        assertTrue(chat.isFinishing)
    }

    @Test
    fun presenceFollowsTheScreenJoinsOnLoadAndUpdatesOnRegister() {
        val controller = openChat()
        val presence = RealTimeData.instance().usersOnlineRepository
        // Skipping registration still loads the room. Loading joins presence once, anonymously,
        // under the device id.
        controller.get().openRegisterDialog().dismiss()
        idleUntil { presence.info().isNotEmpty() }
        assertEquals(listOf(Analytics.userId() to true), presence.info().map { it.id to it.anonymous })

        // Stopping the screen leaves presence. Starting it again and registering rejoins under the
        // new name.
        controller.pause().stop()
        assertTrue(presence.info().isEmpty())
        controller.start().resume()
        toolbar(controller.get()).menu.performIdentifierAction(R.id.chat_menu_login, 0)
        controller.get().registerNickname("Alice")
        assertEquals(listOf("Alice"), presence.info().map { it.name })
    }
}
