/*
 * Asks for a nickname and reports the outcome to a RegisterCallBack, taken from the constructor or
 * else from the hosting activity. The OK button is grey and unclickable until the name field holds
 * at least 3 characters, and the check runs again on each text change. OK sets the registered
 * flag, dismisses and passes the typed name to onRegistered. Close, back or outside touch only
 * dismiss, and onDismiss then reports onNotRegister because the flag is still false.
 */
package im.arena.chat.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.doOnTextChanged
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import im.arena.chat.R
import im.arena.chat.databinding.ChatDialogFragmentRegisterBinding

class ChatRegisterDialogFragment(private val callBack: RegisterCallBack? = null) : DialogFragment(),
    View.OnClickListener {

    companion object {
        private const val CHAT_REGISTERED_TAG: String = "CHAT_REGISTERED_TAG"

        fun newInstance(registerCallBack: RegisterCallBack): ChatRegisterDialogFragment {
            return ChatRegisterDialogFragment(registerCallBack)
        }
    }

    interface RegisterCallBack {
        fun onRegistered(nickname: String)
        fun onNotRegister()
    }

    private lateinit var chatDialogFragmentRegisterBinding: ChatDialogFragmentRegisterBinding

    // A dialog that the FragmentManager recreates has no callback of its own and answers its activity.
    private val registerCallBack get() = callBack ?: requireActivity() as RegisterCallBack
    /**
     * Set only by OK, before dismissal, so that onDismiss can tell OK apart from close or cancel.
     */
    private var registered = false

    override fun getTheme(): Int {
        return R.style.Theme_Dialog_Register
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): ConstraintLayout {
        chatDialogFragmentRegisterBinding =
            ChatDialogFragmentRegisterBinding.inflate(layoutInflater)
        return chatDialogFragmentRegisterBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Back press and outside touch also dismiss the dialog, and onDismiss reports them as
        // onNotRegister.
        isCancelable = true

        chatDialogFragmentRegisterBinding.chatDialogFragmentRegisterImageViewClose.setOnClickListener(this)
        chatDialogFragmentRegisterBinding.chatDialogFragmentRegisterButtonOk.setOnClickListener(this)
        chatDialogFragmentRegisterBinding.chatDialogFragmentRegisterEditTextName.doOnTextChanged(
            onTextChanged()
        )
        // Applies the rule once for the empty start state: null fails the check, so the button
        // starts grey at alpha 0.2 and unclickable. This call must come after setOnClickListener,
        // which makes the view clickable again.
        onTextChanged()(null, 0, 0, 0)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.chat_dialog_fragment_register_button_ok -> {
                registered = true
                dismissAllowingStateLoss()
                // The name is passed exactly as typed, without trimming.
                registerCallBack.onRegistered(chatDialogFragmentRegisterBinding.chatDialogFragmentRegisterEditTextName.text.toString())
            }

            R.id.chat_dialog_fragment_register_image_view_close -> {
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Runs on every dismissal, so close and cancel report onNotRegister; OK has already reported
     * onRegistered and reports nothing more.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissAllowingStateLoss()
        if (!registered) registerCallBack.onNotRegister()
    }

    fun show(manager: FragmentManager) {
        super.show(manager, CHAT_REGISTERED_TAG)
    }

    // Enables the OK button only once the name has at least 3 characters
    private fun onTextChanged() = { text: CharSequence?, _: Int, _: Int, _: Int ->
        with(chatDialogFragmentRegisterBinding.chatDialogFragmentRegisterButtonOk) {
            // For "ab" the length is 2 and the button stays disabled; "abc" has length 3 and
            // enables it.
            if (text?.isNotEmpty() == true && text.length >= 3) {
                setBackgroundColor(ContextCompat.getColor(context, R.color.chat_purple))
                alpha = 1.0f
                isClickable = true
            } else {
                setBackgroundColor(ContextCompat.getColor(context, R.color.chat_gray))
                alpha = 0.2f
                isClickable = false
            }
        }
    }
}
