/*
 * Binds the dialog_series_seasons layout, whose root must be a ConstraintLayout, to its close
 * button and seasons list. inflate builds the tree, optionally attaches it, and hands the new root
 * to bind. bind finds both views below the root before it casts the root itself.
 */
package com.gartetra.m2o.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartetra.m2o.R;

public final class DialogSeriesSeasonsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView buttonSeasonsClose;

  @NonNull
  public final LinearLayout listSeasons;

  private DialogSeriesSeasonsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView buttonSeasonsClose, @NonNull LinearLayout listSeasons) {
    this.rootView = rootView;
    this.buttonSeasonsClose = buttonSeasonsClose;
    this.listSeasons = listSeasons;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSeriesSeasonsBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes produce no layout params and the view stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSeriesSeasonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that parent, when present, only shapes layout params. The attach
    // below needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_series_seasons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSeriesSeasonsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, used for the error message.
    int id;
    missingId: {
      id = R.id.buttonSeasonsClose;
      ImageView buttonSeasonsClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonSeasonsClose == null) {
        break missingId;
      }

      id = R.id.listSeasons;
      LinearLayout listSeasons = ViewBindings.findChildViewById(rootView, id);
      if (listSeasons == null) {
        break missingId;
      }

      // The root cast comes after both lookups, so a missing view reports NullPointerException
      // even when the root is also the wrong type. Otherwise, a non-ConstraintLayout root throws
      // ClassCastException here.
      return new DialogSeriesSeasonsBinding((ConstraintLayout) rootView, buttonSeasonsClose,
          listSeasons);
    }
    // Reached only through a break, with id holding the first id of buttonSeasonsClose and
    // listSeasons that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
