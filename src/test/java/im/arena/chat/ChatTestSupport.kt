/*
 * Provides helpers shared by the chat tests. startHost yields the chat intent, which openChat
 * turns into a running ChatActivity. dialog, find, openRegisterDialog and registerNickname then
 * act as a user would. post writes to the backend for the same writeKey and slug the chat uses,
 * and blocks until it is stored. idleUntil and settle pump the main looper, because the chat's
 * background results arrive there.
 */
package im.arena.chat

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.SavedStateHandle
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.google.android.material.textview.MaterialTextView
import im.arena.chat.activity.ChatActivity
import im.arena.example.HostActivity
import im.arena.realtimedata.RealTimeData
import im.arena.realtimedata.model.ChatMessage
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Runs the main looper, to which the chat's Rx work posts back, until [done] holds. */
fun idleUntil(done: () -> Boolean) {
    // After 5 seconds without success, check throws IllegalStateException("timed out") and fails
    // the test.
    val end = System.currentTimeMillis() + 5000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        // The condition is tested after each idle, so the loop returns on the first pass if it
        // already holds.
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

/** Lets pending work finish. */
fun settle() {
    // Ten rounds with a 10 ms sleep each give about 100 ms, for cases where there is no state to
    // wait on.
    repeat(10) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** Forgets the chat's process-wide user state, as a new process would. */
fun resetUsers() {
    // Logout alone keeps a pending external user and the SSO flag, so both calls are needed for a
    // clean start.
    ChatViewModel(SavedStateHandle()).logout()
    ChatViewModel.clearExternalUser()
}

/** Starts the example host, which opens the chat, and returns the chat's intent. */
fun startHost(): Pair<HostActivity, Intent> {
    val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
    // HostActivity launches the chat for a result in onCreate. Robolectric only records that
    // intent, so it is read from the shadow.
    return host to shadowOf(host).nextStartedActivityForResult.intent
}

/**
 * Runs the intent that the host launched as the running ChatActivity, in touch mode as on a phone,
 * where no row takes the focus that would scroll the list back to it.
 */
fun openChat(intent: Intent = startHost().second): ActivityController<ChatActivity> {
    // Touch mode is set before the activity is built, so the very first layout already runs in it.
    InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
    // setup() runs create, start, resume and visible. settle() then lets the first load and the
    // login dialog arrive.
    return Robolectric.buildActivity(ChatActivity::class.java, intent).setup().also { settle() }
}

fun ChatActivity.dialog(tag: String) = supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

fun <T : View> DialogFragment.find(id: Int): T = requireView().findViewById<T>(id)!!

/** Follows the shown login dialog's register link and returns the register dialog. */
fun ChatActivity.openRegisterDialog(): DialogFragment {
    // The login dialog is committed asynchronously, so its view must exist before the register
    // link can be clicked.
    idleUntil { dialog("CHAT_LOGIN_TAG")?.view != null }
    dialog("CHAT_LOGIN_TAG")!!.find<View>(R.id.chat_dialog_fragment_login_text_view_register).performClick()
    idleUntil { dialog("CHAT_REGISTERED_TAG")?.view != null }
    return dialog("CHAT_REGISTERED_TAG")!!
}

/** Registers [name] through the login and register dialogs, as a user does. */
fun ChatActivity.registerNickname(name: String, register: DialogFragment = openRegisterDialog()) {
    register.find<android.widget.EditText>(R.id.chat_dialog_fragment_register_edit_text_name).setText(name)
    register.find<View>(R.id.chat_dialog_fragment_register_button_ok).performClick()
    // Waits until the view model's current user has the name, then settles for the screen work
    // that follows it.
    idleUntil { ChatViewModel.currentUser()?.name == name }
    settle()
}

/** Posts [text] to the chat's room through the backend, as [userId] does from elsewhere. */
fun post(text: String, userId: String, name: String? = null, mediaUrl: String? = null): ChatMessage {
    val backend = RealTimeData.instance()
    // blockingFirst waits for the room's cached chat. The !! checks below fail if the chat info or
    // settings did not load.
    val cached = backend.cachedRepository.chat(ChatActivity.writeKey, ChatActivity.slug).blockingFirst()
    return backend.chatRepository.sendMessage(
        cached.chatInfo!!.mainChannelId!!, cached.chatInfo!!.siteId!!, cached.settings!!.graphqlPubApiKey!!,
        text, null, mediaUrl, name, userId, false
    ).blockingGet()
}

val ChatActivity.list: RecyclerView get() = findViewById<RecyclerView>(R.id.chat_activity_recycler_view)!!

/** The rows that the list shows, by layout: the shown text of each message row. */
fun ChatActivity.rows(): List<String> = (0 until list.childCount).mapNotNull { i ->
    val row = list.getChildAt(i)
    row.findViewById<android.widget.TextView>(R.id.view_holder_chat_sender_text_view_message)?.let { "sent:${it.text}" }
        ?: row.findViewById<MaterialTextView>(R.id.view_holder_chat_received_text_view_message)?.let { "received:${it.text}" }
}
