/*
 * Binds the online users menu layout, a FrameLayout holding one users text view. inflate builds
 * the layout and calls bind, which finds the text view by id and throws if it is absent. Root and
 * content root are the same FrameLayout object.
 */
package im.arena.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import im.arena.chat.R;

/**
 * Fields are final; one instance covers one inflated tree.
 */
public final class ChatMenuOnlineUsersBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout chatMenuOnlineUsersContentRoot;

  @NonNull
  public final AppCompatTextView chatMenuOnlineUsersTextViewUsers;

  private ChatMenuOnlineUsersBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout chatMenuOnlineUsersContentRoot,
      @NonNull AppCompatTextView chatMenuOnlineUsersTextViewUsers) {
    this.rootView = rootView;
    this.chatMenuOnlineUsersContentRoot = chatMenuOnlineUsersContentRoot;
    this.chatMenuOnlineUsersTextViewUsers = chatMenuOnlineUsersTextViewUsers;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatMenuOnlineUsersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatMenuOnlineUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the menu's own root even when attaching is requested.
    View root = inflater.inflate(R.layout.chat_menu_online_users, parent, false);
    // A true attachToParent needs a non-null parent for this addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatMenuOnlineUsersBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id set for the error message.
    int id;
    missingId: {
      // The root serves as the content root; any root that is not a FrameLayout fails this cast.
      FrameLayout chatMenuOnlineUsersContentRoot = (FrameLayout) rootView;

      id = R.id.chat_menu_online_users_text_view_users;
      AppCompatTextView chatMenuOnlineUsersTextViewUsers = rootView.findViewById(id);
      if (chatMenuOnlineUsersTextViewUsers == null) {
        break missingId;
      }

      // Reached only once the text view was found.
      return new ChatMenuOnlineUsersBinding((FrameLayout) rootView, chatMenuOnlineUsersContentRoot,
          chatMenuOnlineUsersTextViewUsers);
    }
    // With only one lookup in this method, a missing view is always reported as the users text
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
