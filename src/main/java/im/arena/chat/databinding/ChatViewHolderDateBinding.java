/*
 * Wraps the date row layout, whose root view is itself the date text view, so the binding holds
 * one MaterialTextView under two fields and needs no child lookups; inflate builds the view tree,
 * and bind wraps a tree that already exists.
 */
package im.arena.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

import im.arena.chat.R;

public final class ChatViewHolderDateBinding implements ViewBinding {
  @NonNull
  private final MaterialTextView rootView;

  @NonNull
  public final MaterialTextView viewHolderDateTextViewDate;

  private ChatViewHolderDateBinding(@NonNull MaterialTextView rootView,
      @NonNull MaterialTextView viewHolderDateTextViewDate) {
    this.rootView = rootView;
    this.viewHolderDateTextViewDate = viewHolderDateTextViewDate;
  }

  @Override
  @NonNull
  public MaterialTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatViewHolderDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatViewHolderDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view, so the parent only supplies layout params and the
    // attaching is done by hand; when attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.chat_view_holder_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatViewHolderDateBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is cast here, so a layout whose root isn't a MaterialTextView fails with
    // ClassCastException.
    MaterialTextView viewHolderDateTextViewDate = (MaterialTextView) rootView;

    return new ChatViewHolderDateBinding((MaterialTextView) rootView, viewHolderDateTextViewDate);
  }
}
