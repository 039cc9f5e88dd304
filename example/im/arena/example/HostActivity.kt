/*
 * Opens the chat on first creation only. Whenever the chat returns RESULT_FIRST_USER, the host
 * hands a user to ChatViewModel and opens the chat again. Any other result code leaves the host as
 * it is.
 */
package im.arena.example

import android.app.Activity
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import im.arena.chat.ChatViewModel
import im.arena.chat.activity.ChatActivity
import im.arena.realtimedata.model.ExternalUser

/**
 * The host's screen: opens the chat. When the chat closes with RESULT_FIRST_USER, the host signs the
 * user in with its own sign-in (here a stand-in that takes the name given as -Dname), hands the user
 * to the chat and opens it again.
 */
class HostActivity : FragmentActivity() {

    /**
     * The launcher is registered as a field initializer, so it exists before the activity starts,
     * as the Activity Result API requires.
     */
    private val chatLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_FIRST_USER) {
            val name = System.getProperty("name", "Host User")
            // With the default name, the id becomes "host-Host User", which is the id the tests
            // expect after SSO.
            ChatViewModel.externalUser(ExternalUser("host-$name", name))
            openChat()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skips the launch on recreation, so rotating the host does not open a second chat.
        if (savedInstanceState == null) openChat()
    }

    private fun openChat() {
        ChatActivity.start(this, chatLauncher)
    }
}
