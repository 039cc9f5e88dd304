/*
 * Shows a login prompt that cannot be cancelled and offers two choices, SSO or registration. Each
 * click dismisses the dialog first and then tells a LoginCallBack which choice was made. The
 * callback is the one given to the constructor or, failing that, the hosting activity. show adds
 * the dialog under a fixed tag.
 */
package im.arena.chat.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import im.arena.chat.R
import im.arena.chat.databinding.ChatDialogFragmentLoginBinding

/**
 * If callBack is null, the hosting activity must implement LoginCallBack, or the cast throws
 * ClassCastException at the first click.
 */
class ChatLoginDialogFragment(private val callBack: LoginCallBack? = null) : DialogFragment(),
    View.OnClickListener {

    companion object {
        private const val CHAT_LOGIN_TAG: String = "CHAT_LOGIN_TAG"

        fun newInstance(loginCallBack: LoginCallBack): ChatLoginDialogFragment {
            return ChatLoginDialogFragment(loginCallBack)
        }
    }

    interface LoginCallBack {
        fun onClickSso()
        fun onClickRegister()
    }

    private lateinit var chatDialogFragmentLoginBinding: ChatDialogFragmentLoginBinding

    // A dialog that the FragmentManager recreates has no callback of its own and answers its activity.
    private val loginCallBack get() = callBack ?: requireActivity() as LoginCallBack

    override fun getTheme(): Int {
        return R.style.Theme_Dialog_Login
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): ConstraintLayout {
        // The binding must be set here because onViewCreated and onClick read it; it is inflated
        // with the fragment's own layoutInflater and no parent.
        chatDialogFragmentLoginBinding =
            ChatDialogFragmentLoginBinding.inflate(layoutInflater)
        return chatDialogFragmentLoginBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Back press and outside touch are ignored, so only the two click handlers close the
        // dialog.
        isCancelable = false

        chatDialogFragmentLoginBinding.chatDialogFragmentLoginTextViewRegister.setOnClickListener(this)
        chatDialogFragmentLoginBinding.chatDialogFragmentLoginButtonSso.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.chat_dialog_fragment_login_button_sso -> {
                // Allowing state loss keeps the dismissal from throwing if the host's state is
                // already saved.
                dismissAllowingStateLoss()
                loginCallBack.onClickSso()
            }

            R.id.chat_dialog_fragment_login_text_view_register -> {
                dismissAllowingStateLoss()
                loginCallBack.onClickRegister()
            }
        }
    }

    fun show(manager: FragmentManager) {
        super.show(manager, CHAT_LOGIN_TAG)
    }
}
