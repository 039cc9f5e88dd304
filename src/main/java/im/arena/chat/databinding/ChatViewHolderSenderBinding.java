/*
 * Binds the sent-message row: a ConstraintLayout root with an hour text view and a message text
 * view. inflate creates the tree from R.layout.chat_view_holder_sender, attaches it to the parent
 * only when asked, and passes it to bind. bind casts the root and resolves both children by ID,
 * throwing a NullPointerException that names the first missing ID.
 */
package im.arena.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import im.arena.chat.R;

public final class ChatViewHolderSenderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout viewHolderChatSenderContentRoot;

  @NonNull
  public final AppCompatTextView viewHolderChatSenderTextViewHour;

  @NonNull
  public final AppCompatTextView viewHolderChatSenderTextViewMessage;

  private ChatViewHolderSenderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout viewHolderChatSenderContentRoot,
      @NonNull AppCompatTextView viewHolderChatSenderTextViewHour,
      @NonNull AppCompatTextView viewHolderChatSenderTextViewMessage) {
    this.rootView = rootView;
    this.viewHolderChatSenderContentRoot = viewHolderChatSenderContentRoot;
    this.viewHolderChatSenderTextViewHour = viewHolderChatSenderTextViewHour;
    this.viewHolderChatSenderTextViewMessage = viewHolderChatSenderTextViewMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatViewHolderSenderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatViewHolderSenderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflation only borrows the parent's layout params; the addView
    // below does the attaching and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.chat_view_holder_sender, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatViewHolderSenderBinding bind(@NonNull View rootView) {
    // The content root is the root itself, so if the layout root changes type this cast fails with
    // ClassCastException before any lookup.
    ConstraintLayout viewHolderChatSenderContentRoot = (ConstraintLayout) rootView;

    // The hour view is resolved before the message view, so if both are missing the error names
    // the hour ID.
    AppCompatTextView viewHolderChatSenderTextViewHour = rootView.findViewById(R.id.view_holder_chat_sender_text_view_hour);
    if (viewHolderChatSenderTextViewHour == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.view_holder_chat_sender_text_view_hour)));
    }

    AppCompatTextView viewHolderChatSenderTextViewMessage = rootView.findViewById(R.id.view_holder_chat_sender_text_view_message);
    if (viewHolderChatSenderTextViewMessage == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.view_holder_chat_sender_text_view_message)));
    }

    // Passes the root as both rootView and content root, so getRoot and the field refer to one
    // view.
    return new ChatViewHolderSenderBinding((ConstraintLayout) rootView,
        viewHolderChatSenderContentRoot, viewHolderChatSenderTextViewHour,
        viewHolderChatSenderTextViewMessage);
  }
}
