/*
 * Binds the logged-in menu layout, whose root LinearLayoutCompat holds a bottom divider and a
 * users text view. inflate builds the layout and passes it to bind, which finds both children by
 * id and throws on the first one missing. The root is exposed both through getRoot and as the
 * content root field.
 */
package im.arena.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import im.arena.chat.R;

/**
 * All three public fields are set once and point into the tree returned by getRoot.
 */
public final class ChatMenuLoggedBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final LinearLayoutCompat chatMenuLoggedContentRoot;

  @NonNull
  public final View chatMenuLoggedDividerBottom;

  @NonNull
  public final AppCompatTextView chatMenuLoggedTextViewUsers;

  private ChatMenuLoggedBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat chatMenuLoggedContentRoot,
      @NonNull View chatMenuLoggedDividerBottom,
      @NonNull AppCompatTextView chatMenuLoggedTextViewUsers) {
    this.rootView = rootView;
    this.chatMenuLoggedContentRoot = chatMenuLoggedContentRoot;
    this.chatMenuLoggedDividerBottom = chatMenuLoggedDividerBottom;
    this.chatMenuLoggedTextViewUsers = chatMenuLoggedTextViewUsers;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatMenuLoggedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatMenuLoggedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left false so inflate returns the menu's own root, which bind expects.
    View root = inflater.inflate(R.layout.chat_menu_logged, parent, false);
    // parent must be non-null here, as addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatMenuLoggedBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id set for the error message.
    int id;
    missingId: {
      // Uses the root itself, so no lookup is needed; a root of another type fails with
      // ClassCastException.
      LinearLayoutCompat chatMenuLoggedContentRoot = (LinearLayoutCompat) rootView;

      // The divider is checked before the users text view, so it is the one named when both are
      // missing.
      id = R.id.chat_menu_logged_divider_bottom;
      View chatMenuLoggedDividerBottom = rootView.findViewById(id);
      if (chatMenuLoggedDividerBottom == null) {
        break missingId;
      }

      id = R.id.chat_menu_logged_text_view_users;
      AppCompatTextView chatMenuLoggedTextViewUsers = rootView.findViewById(id);
      if (chatMenuLoggedTextViewUsers == null) {
        break missingId;
      }

      // Both looked-up views are non-null at this point.
      return new ChatMenuLoggedBinding((LinearLayoutCompat) rootView, chatMenuLoggedContentRoot,
          chatMenuLoggedDividerBottom, chatMenuLoggedTextViewUsers);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
