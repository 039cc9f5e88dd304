/*
 * Gives typed access to the register dialog's views: an OK button, a name field with its input
 * layout, a close image, a title and a divider. inflate builds the layout and hands it to bind;
 * bind finds each child by id in a fixed order and throws as soon as one is absent. A returned
 * binding always has every field set, and getRoot returns the same ConstraintLayout that the
 * content root field holds.
 */
package im.arena.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import im.arena.chat.R;

/**
 * Fields are final and set once, so the binding stays tied to the single tree it was built from.
 */
public final class ChatDialogFragmentRegisterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton chatDialogFragmentRegisterButtonOk;

  @NonNull
  public final ConstraintLayout chatDialogFragmentRegisterContentRoot;

  @NonNull
  public final TextInputEditText chatDialogFragmentRegisterEditTextName;

  @NonNull
  public final AppCompatImageView chatDialogFragmentRegisterImageViewClose;

  @NonNull
  public final TextInputLayout chatDialogFragmentRegisterTextInputName;

  @NonNull
  public final MaterialTextView chatDialogFragmentRegisterTextViewTitle;

  @NonNull
  public final View chatDialogFragmentRegisterViewDivider;

  /**
   * Reachable only through bind, which supplies views it has already found.
   */
  private ChatDialogFragmentRegisterBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton chatDialogFragmentRegisterButtonOk,
      @NonNull ConstraintLayout chatDialogFragmentRegisterContentRoot,
      @NonNull TextInputEditText chatDialogFragmentRegisterEditTextName,
      @NonNull AppCompatImageView chatDialogFragmentRegisterImageViewClose,
      @NonNull TextInputLayout chatDialogFragmentRegisterTextInputName,
      @NonNull MaterialTextView chatDialogFragmentRegisterTextViewTitle,
      @NonNull View chatDialogFragmentRegisterViewDivider) {
    this.rootView = rootView;
    this.chatDialogFragmentRegisterButtonOk = chatDialogFragmentRegisterButtonOk;
    this.chatDialogFragmentRegisterContentRoot = chatDialogFragmentRegisterContentRoot;
    this.chatDialogFragmentRegisterEditTextName = chatDialogFragmentRegisterEditTextName;
    this.chatDialogFragmentRegisterImageViewClose = chatDialogFragmentRegisterImageViewClose;
    this.chatDialogFragmentRegisterTextInputName = chatDialogFragmentRegisterTextInputName;
    this.chatDialogFragmentRegisterTextViewTitle = chatDialogFragmentRegisterTextViewTitle;
    this.chatDialogFragmentRegisterViewDivider = chatDialogFragmentRegisterViewDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatDialogFragmentRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the caller is responsible for adding the
    // returned root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatDialogFragmentRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater give the root suitable layout params, while the false
    // flag keeps the returned view as the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.chat_dialog_fragment_register, parent, false);
    // A true attachToParent requires a non-null parent, as addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatDialogFragmentRegisterBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id set for the error message.
    int id;
    // The order of checks decides which id is reported when several are missing: the OK button
    // first, the divider last.
    missingId: {
      id = R.id.chat_dialog_fragment_register_button_ok;
      MaterialButton chatDialogFragmentRegisterButtonOk = rootView.findViewById(id);
      if (chatDialogFragmentRegisterButtonOk == null) {
        break missingId;
      }

      // Cast from the root instead of looked up, so no null check is needed; the cast throws
      // ClassCastException when the root is not a ConstraintLayout.
      ConstraintLayout chatDialogFragmentRegisterContentRoot = (ConstraintLayout) rootView;

      id = R.id.chat_dialog_fragment_register_edit_text_name;
      TextInputEditText chatDialogFragmentRegisterEditTextName = rootView.findViewById(id);
      if (chatDialogFragmentRegisterEditTextName == null) {
        break missingId;
      }

      id = R.id.chat_dialog_fragment_register_image_view_close;
      AppCompatImageView chatDialogFragmentRegisterImageViewClose = rootView.findViewById(id);
      if (chatDialogFragmentRegisterImageViewClose == null) {
        break missingId;
      }

      // The input layout and the edit text are looked up separately, so either one missing is
      // reported under its own id.
      id = R.id.chat_dialog_fragment_register_text_input_name;
      TextInputLayout chatDialogFragmentRegisterTextInputName = rootView.findViewById(id);
      if (chatDialogFragmentRegisterTextInputName == null) {
        break missingId;
      }

      id = R.id.chat_dialog_fragment_register_text_view_title;
      MaterialTextView chatDialogFragmentRegisterTextViewTitle = rootView.findViewById(id);
      if (chatDialogFragmentRegisterTextViewTitle == null) {
        break missingId;
      }

      id = R.id.chat_dialog_fragment_register_view_divider;
      View chatDialogFragmentRegisterViewDivider = rootView.findViewById(id);
      if (chatDialogFragmentRegisterViewDivider == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded.
      return new ChatDialogFragmentRegisterBinding((ConstraintLayout) rootView,
          chatDialogFragmentRegisterButtonOk, chatDialogFragmentRegisterContentRoot,
          chatDialogFragmentRegisterEditTextName, chatDialogFragmentRegisterImageViewClose,
          chatDialogFragmentRegisterTextInputName, chatDialogFragmentRegisterTextViewTitle,
          chatDialogFragmentRegisterViewDivider);
    }
    // id holds the failed lookup's value, and getResourceName expands it into a readable
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
