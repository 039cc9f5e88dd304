/*
 * Wraps the load-more row layout, a FrameLayout root holding a ContentLoadingProgressBar. inflate
 * creates the tree from the layout resource without attaching it, adds it to the parent if asked,
 * and hands it to bind. bind casts the root, finds the progress bar and stores both in an
 * immutable holder.
 */
package im.arena.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;

import im.arena.chat.R;

public final class ChatViewHolderLoadMoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout viewHolderLoadMoreContentRoot;

  @NonNull
  public final ContentLoadingProgressBar viewHolderLoadMoreProgress;

  private ChatViewHolderLoadMoreBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout viewHolderLoadMoreContentRoot,
      @NonNull ContentLoadingProgressBar viewHolderLoadMoreProgress) {
    this.rootView = rootView;
    this.viewHolderLoadMoreContentRoot = viewHolderLoadMoreContentRoot;
    this.viewHolderLoadMoreProgress = viewHolderLoadMoreProgress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatViewHolderLoadMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatViewHolderLoadMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the parent gives only layout params; the
    // explicit addView below does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.chat_view_holder_load_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatViewHolderLoadMoreBinding bind(@NonNull View rootView) {
    // The content root is the root view itself, cast, so getRoot and this field return the same
    // object.
    FrameLayout viewHolderLoadMoreContentRoot = (FrameLayout) rootView;

    ContentLoadingProgressBar viewHolderLoadMoreProgress = rootView.findViewById(R.id.view_holder_load_more_progress);
    // A layout without this ID fails at once with an NPE naming the missing resource, instead of
    // leaving a null field to fail later.
    if (viewHolderLoadMoreProgress == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.view_holder_load_more_progress)));
    }

    return new ChatViewHolderLoadMoreBinding((FrameLayout) rootView, viewHolderLoadMoreContentRoot,
        viewHolderLoadMoreProgress);
  }
}
