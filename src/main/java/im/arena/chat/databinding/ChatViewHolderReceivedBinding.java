/*
 * Binds the received-message row: a ConstraintLayout root containing a message container, two
 * image views, a Profile view and three text views. inflate builds the tree from
 * R.layout.chat_view_holder_received and delegates to bind. bind looks up each child by ID under
 * the root and throws on the first one missing, so a constructed binding has every field non-null.
 * Callers then reach the views through the public final fields instead of repeated findViewById
 * calls.
 */
package im.arena.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

import im.arena.chat.R;
import im.arena.profile.Profile;

/**
 * Holds one reference per view; the fields are final and set only by the private constructor, so
 * instances come only from inflate or bind.
 */
public final class ChatViewHolderReceivedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayoutCompat viewHolderChatReceivedContentMessage;

  @NonNull
  public final ConstraintLayout viewHolderChatReceivedContentRoot;

  @NonNull
  public final AppCompatImageView viewHolderChatReceivedImageViewFavorite;

  @NonNull
  public final AppCompatImageView viewHolderChatReceivedImageViewMessage;

  /**
   * Found with findViewById, so this is a View subclass declared in the layout under this ID.
   */
  @NonNull
  public final Profile viewHolderChatReceivedImageViewProfile;

  @NonNull
  public final AppCompatTextView viewHolderChatReceivedTextViewFavorited;

  @NonNull
  public final MaterialTextView viewHolderChatReceivedTextViewMessage;

  @NonNull
  public final MaterialTextView viewHolderChatReceivedTextViewUser;

  /**
   * Takes the root twice, once as rootView for getRoot and once as the content root field; both
   * are the same object.
   */
  private ChatViewHolderReceivedBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat viewHolderChatReceivedContentMessage,
      @NonNull ConstraintLayout viewHolderChatReceivedContentRoot,
      @NonNull AppCompatImageView viewHolderChatReceivedImageViewFavorite,
      @NonNull AppCompatImageView viewHolderChatReceivedImageViewMessage,
      @NonNull Profile viewHolderChatReceivedImageViewProfile,
      @NonNull AppCompatTextView viewHolderChatReceivedTextViewFavorited,
      @NonNull MaterialTextView viewHolderChatReceivedTextViewMessage,
      @NonNull MaterialTextView viewHolderChatReceivedTextViewUser) {
    this.rootView = rootView;
    this.viewHolderChatReceivedContentMessage = viewHolderChatReceivedContentMessage;
    this.viewHolderChatReceivedContentRoot = viewHolderChatReceivedContentRoot;
    this.viewHolderChatReceivedImageViewFavorite = viewHolderChatReceivedImageViewFavorite;
    this.viewHolderChatReceivedImageViewMessage = viewHolderChatReceivedImageViewMessage;
    this.viewHolderChatReceivedImageViewProfile = viewHolderChatReceivedImageViewProfile;
    this.viewHolderChatReceivedTextViewFavorited = viewHolderChatReceivedTextViewFavorited;
    this.viewHolderChatReceivedTextViewMessage = viewHolderChatReceivedTextViewMessage;
    this.viewHolderChatReceivedTextViewUser = viewHolderChatReceivedTextViewUser;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatViewHolderReceivedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatViewHolderReceivedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params, but the inflater does not attach the view;
    // attaching is done explicitly so the same root reaches bind either way. A true attachToParent
    // with a null parent throws on addView.
    View root = inflater.inflate(R.layout.chat_view_holder_received, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatViewHolderReceivedBinding bind(@NonNull View rootView) {
    // findViewById searches the root and its descendants; the lookups run in field order, so if
    // several IDs are missing the message container is reported first.
    LinearLayoutCompat viewHolderChatReceivedContentMessage = rootView.findViewById(R.id.view_holder_chat_received_content_message);
    if (viewHolderChatReceivedContentMessage == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.view_holder_chat_received_content_message)));
    }

    // No lookup here: the root itself is the content root, and a root that is not a
    // ConstraintLayout throws ClassCastException, after the check above has already run.
    ConstraintLayout viewHolderChatReceivedContentRoot = (ConstraintLayout) rootView;

    AppCompatImageView viewHolderChatReceivedImageViewFavorite = rootView.findViewById(R.id.view_holder_chat_received_image_view_favorite);
    if (viewHolderChatReceivedImageViewFavorite == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.view_holder_chat_received_image_view_favorite)));
    }

    AppCompatImageView viewHolderChatReceivedImageViewMessage = rootView.findViewById(R.id.view_holder_chat_received_image_view_message);
    if (viewHolderChatReceivedImageViewMessage == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.view_holder_chat_received_image_view_message)));
    }

    // The assignment casts to Profile, so a view with this ID but of another type fails with
    // ClassCastException rather than the missing-view NPE.
    Profile viewHolderChatReceivedImageViewProfile = rootView.findViewById(R.id.view_holder_chat_received_image_view_profile);
    if (viewHolderChatReceivedImageViewProfile == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.view_holder_chat_received_image_view_profile)));
    }

    AppCompatTextView viewHolderChatReceivedTextViewFavorited = rootView.findViewById(R.id.view_holder_chat_received_text_view_favorited);
    if (viewHolderChatReceivedTextViewFavorited == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.view_holder_chat_received_text_view_favorited)));
    }

    MaterialTextView viewHolderChatReceivedTextViewMessage = rootView.findViewById(R.id.view_holder_chat_received_text_view_message);
    if (viewHolderChatReceivedTextViewMessage == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.view_holder_chat_received_text_view_message)));
    }

    // This is the last required lookup; reaching the constructor means all six looked-up children
    // were found.
    MaterialTextView viewHolderChatReceivedTextViewUser = rootView.findViewById(R.id.view_holder_chat_received_text_view_user);
    if (viewHolderChatReceivedTextViewUser == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.view_holder_chat_received_text_view_user)));
    }

    // The root is cast again for the rootView field; it already passed the same cast above, so
    // this cannot fail here.
    return new ChatViewHolderReceivedBinding((ConstraintLayout) rootView,
        viewHolderChatReceivedContentMessage, viewHolderChatReceivedContentRoot,
        viewHolderChatReceivedImageViewFavorite, viewHolderChatReceivedImageViewMessage,
        viewHolderChatReceivedImageViewProfile, viewHolderChatReceivedTextViewFavorited,
        viewHolderChatReceivedTextViewMessage, viewHolderChatReceivedTextViewUser);
  }
}
