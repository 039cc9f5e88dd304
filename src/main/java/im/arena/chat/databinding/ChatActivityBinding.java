/*
 * Binds the chat screen layout to typed view references so callers do not repeat id lookups.
 * Either inflate overload creates the layout and passes it to bind, and bind can also be called
 * directly on a tree inflated elsewhere. bind resolves each required child by id and throws on the
 * first one it cannot find, so a returned binding never holds a null view. The references are
 * final, so one binding corresponds to exactly one inflated view tree for its whole life.
 */
package im.arena.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;

import im.arena.chat.R;
import im.arena.chat.commons.EndlessRecyclerView;

/**
 * Holds one field per view of the chat layout; each is assigned once in the constructor and never
 * reassigned.
 */
public final class ChatActivityBinding implements ViewBinding {
  /**
   * Same object as chatActivityContentRoot; kept separately to back getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView activityChatButtonSend;

  @NonNull
  public final ConstraintLayout activityChatConstraintSendMessage;

  @NonNull
  public final View activityChatDividerSendMessage;

  @NonNull
  public final View activityChatDividerToolbar;

  @NonNull
  public final TextInputEditText activityChatEditTextMessage;

  @NonNull
  public final Group activityChatGroupSendMessage;

  @NonNull
  public final AppCompatButton chatActivityButtonRetry;

  @NonNull
  public final ConstraintLayout chatActivityContentRoot;

  @NonNull
  public final ContentLoadingProgressBar chatActivityProgressContent;

  @NonNull
  public final EndlessRecyclerView chatActivityRecyclerView;

  @NonNull
  public final MaterialToolbar chatActivityToolbar;

  /**
   * Private so instances only come from bind, which has already checked that every argument is
   * present.
   */
  private ChatActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView activityChatButtonSend,
      @NonNull ConstraintLayout activityChatConstraintSendMessage,
      @NonNull View activityChatDividerSendMessage, @NonNull View activityChatDividerToolbar,
      @NonNull TextInputEditText activityChatEditTextMessage,
      @NonNull Group activityChatGroupSendMessage, @NonNull AppCompatButton chatActivityButtonRetry,
      @NonNull ConstraintLayout chatActivityContentRoot,
      @NonNull ContentLoadingProgressBar chatActivityProgressContent,
      @NonNull EndlessRecyclerView chatActivityRecyclerView,
      @NonNull MaterialToolbar chatActivityToolbar) {
    this.rootView = rootView;
    this.activityChatButtonSend = activityChatButtonSend;
    this.activityChatConstraintSendMessage = activityChatConstraintSendMessage;
    this.activityChatDividerSendMessage = activityChatDividerSendMessage;
    this.activityChatDividerToolbar = activityChatDividerToolbar;
    this.activityChatEditTextMessage = activityChatEditTextMessage;
    this.activityChatGroupSendMessage = activityChatGroupSendMessage;
    this.chatActivityButtonRetry = chatActivityButtonRetry;
    this.chatActivityContentRoot = chatActivityContentRoot;
    this.chatActivityProgressContent = chatActivityProgressContent;
    this.chatActivityRecyclerView = chatActivityRecyclerView;
    this.chatActivityToolbar = chatActivityToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attaching is
    // always false here so that inflate returns the layout's own root, which bind needs, rather
    // than the parent it would return when attaching.
    View root = inflater.inflate(R.layout.chat_activity, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatActivityBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id set for the error message.
    int id;
    // Lookups run in a fixed order, so when several views are missing the exception names the
    // first in this sequence, for example the send button rather than the toolbar.
    missingId: {
      id = R.id.activity_chat_button_send;
      AppCompatImageView activityChatButtonSend = rootView.findViewById(id);
      if (activityChatButtonSend == null) {
        break missingId;
      }

      id = R.id.activity_chat_constraint_send_message;
      ConstraintLayout activityChatConstraintSendMessage = rootView.findViewById(id);
      if (activityChatConstraintSendMessage == null) {
        break missingId;
      }

      id = R.id.activity_chat_divider_send_message;
      View activityChatDividerSendMessage = rootView.findViewById(id);
      if (activityChatDividerSendMessage == null) {
        break missingId;
      }

      id = R.id.activity_chat_divider_toolbar;
      View activityChatDividerToolbar = rootView.findViewById(id);
      if (activityChatDividerToolbar == null) {
        break missingId;
      }

      id = R.id.activity_chat_edit_text_message;
      TextInputEditText activityChatEditTextMessage = rootView.findViewById(id);
      if (activityChatEditTextMessage == null) {
        break missingId;
      }

      id = R.id.activity_chat_group_send_message;
      Group activityChatGroupSendMessage = rootView.findViewById(id);
      if (activityChatGroupSendMessage == null) {
        break missingId;
      }

      id = R.id.chat_activity_button_retry;
      AppCompatButton chatActivityButtonRetry = rootView.findViewById(id);
      if (chatActivityButtonRetry == null) {
        break missingId;
      }

      // Taken from the root itself rather than found by id, so it needs no null check; a root that
      // is not a ConstraintLayout fails this cast with ClassCastException instead of reaching the
      // missing-view message.
      ConstraintLayout chatActivityContentRoot = (ConstraintLayout) rootView;

      id = R.id.chat_activity_progress_content;
      ContentLoadingProgressBar chatActivityProgressContent = rootView.findViewById(id);
      if (chatActivityProgressContent == null) {
        break missingId;
      }

      id = R.id.chat_activity_recycler_view;
      EndlessRecyclerView chatActivityRecyclerView = rootView.findViewById(id);
      if (chatActivityRecyclerView == null) {
        break missingId;
      }

      id = R.id.chat_activity_toolbar;
      MaterialToolbar chatActivityToolbar = rootView.findViewById(id);
      if (chatActivityToolbar == null) {
        break missingId;
      }

      // Reached only after all ten lookups returned non-null views, which the constructor's
      // non-null annotations rely on.
      return new ChatActivityBinding((ConstraintLayout) rootView, activityChatButtonSend,
          activityChatConstraintSendMessage, activityChatDividerSendMessage,
          activityChatDividerToolbar, activityChatEditTextMessage, activityChatGroupSendMessage,
          chatActivityButtonRetry, chatActivityContentRoot, chatActivityProgressContent,
          chatActivityRecyclerView, chatActivityToolbar);
    }
    // id still holds the value from the lookup that failed; getResourceName turns it into the full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
