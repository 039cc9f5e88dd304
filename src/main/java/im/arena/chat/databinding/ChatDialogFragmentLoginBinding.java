/*
 * Gives typed access to the login dialog's views: a button, a close image, two text views and two
 * dividers, plus the root layout exposed both through getRoot and as a content root field. inflate
 * builds the layout and passes it to bind, which looks up each child by id and stops at the first
 * missing one. Callers therefore get either a fully populated binding or an exception, never an
 * instance with null fields.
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
import com.google.android.material.textview.MaterialTextView;

import im.arena.chat.R;

/**
 * Instances are immutable; each field refers to a view inside the tree returned by getRoot.
 */
public final class ChatDialogFragmentLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton chatDialogFragmentLoginButtonSso;

  @NonNull
  public final ConstraintLayout chatDialogFragmentLoginContentRoot;

  @NonNull
  public final AppCompatImageView chatDialogFragmentLoginImageViewClose;

  @NonNull
  public final MaterialTextView chatDialogFragmentLoginTextViewLoginWith;

  @NonNull
  public final MaterialTextView chatDialogFragmentLoginTextViewRegister;

  @NonNull
  public final View chatDialogFragmentLoginViewDividerBottom;

  @NonNull
  public final View chatDialogFragmentLoginViewDividerTop;

  /**
   * Only bind calls this, after each looked-up view has been checked for null.
   */
  private ChatDialogFragmentLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton chatDialogFragmentLoginButtonSso,
      @NonNull ConstraintLayout chatDialogFragmentLoginContentRoot,
      @NonNull AppCompatImageView chatDialogFragmentLoginImageViewClose,
      @NonNull MaterialTextView chatDialogFragmentLoginTextViewLoginWith,
      @NonNull MaterialTextView chatDialogFragmentLoginTextViewRegister,
      @NonNull View chatDialogFragmentLoginViewDividerBottom,
      @NonNull View chatDialogFragmentLoginViewDividerTop) {
    this.rootView = rootView;
    this.chatDialogFragmentLoginButtonSso = chatDialogFragmentLoginButtonSso;
    this.chatDialogFragmentLoginContentRoot = chatDialogFragmentLoginContentRoot;
    this.chatDialogFragmentLoginImageViewClose = chatDialogFragmentLoginImageViewClose;
    this.chatDialogFragmentLoginTextViewLoginWith = chatDialogFragmentLoginTextViewLoginWith;
    this.chatDialogFragmentLoginTextViewRegister = chatDialogFragmentLoginTextViewRegister;
    this.chatDialogFragmentLoginViewDividerBottom = chatDialogFragmentLoginViewDividerBottom;
    this.chatDialogFragmentLoginViewDividerTop = chatDialogFragmentLoginViewDividerTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatDialogFragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching; the root then lacks
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatDialogFragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching stays false here so inflate returns the layout's own root for bind; with true it
    // would return the parent instead.
    View root = inflater.inflate(R.layout.chat_dialog_fragment_login, parent, false);
    // parent.addView needs a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatDialogFragmentLoginBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id set for the error message.
    int id;
    // The SSO button is checked first, so if it is missing the message names it even when later
    // views are missing too.
    missingId: {
      id = R.id.chat_dialog_fragment_login_button_sso;
      MaterialButton chatDialogFragmentLoginButtonSso = rootView.findViewById(id);
      if (chatDialogFragmentLoginButtonSso == null) {
        break missingId;
      }

      // No lookup or null check here because the content root is rootView itself; a root of
      // another type fails this cast with ClassCastException before any later lookup runs.
      ConstraintLayout chatDialogFragmentLoginContentRoot = (ConstraintLayout) rootView;

      id = R.id.chat_dialog_fragment_login_image_view_close;
      AppCompatImageView chatDialogFragmentLoginImageViewClose = rootView.findViewById(id);
      if (chatDialogFragmentLoginImageViewClose == null) {
        break missingId;
      }

      id = R.id.chat_dialog_fragment_login_text_view_login_with;
      MaterialTextView chatDialogFragmentLoginTextViewLoginWith = rootView.findViewById(id);
      if (chatDialogFragmentLoginTextViewLoginWith == null) {
        break missingId;
      }

      id = R.id.chat_dialog_fragment_login_text_view_register;
      MaterialTextView chatDialogFragmentLoginTextViewRegister = rootView.findViewById(id);
      if (chatDialogFragmentLoginTextViewRegister == null) {
        break missingId;
      }

      id = R.id.chat_dialog_fragment_login_view_divider_bottom;
      View chatDialogFragmentLoginViewDividerBottom = rootView.findViewById(id);
      if (chatDialogFragmentLoginViewDividerBottom == null) {
        break missingId;
      }

      id = R.id.chat_dialog_fragment_login_view_divider_top;
      View chatDialogFragmentLoginViewDividerTop = rootView.findViewById(id);
      if (chatDialogFragmentLoginViewDividerTop == null) {
        break missingId;
      }

      // All six looked-up views are non-null at this point, matching the constructor's
      // annotations.
      return new ChatDialogFragmentLoginBinding((ConstraintLayout) rootView,
          chatDialogFragmentLoginButtonSso, chatDialogFragmentLoginContentRoot,
          chatDialogFragmentLoginImageViewClose, chatDialogFragmentLoginTextViewLoginWith,
          chatDialogFragmentLoginTextViewRegister, chatDialogFragmentLoginViewDividerBottom,
          chatDialogFragmentLoginViewDividerTop);
    }
    // Builds the message from the id whose lookup failed, since each step assigns id before
    // searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
