/*
 * Binds the bottomsheet_episodes layout into a parent the caller supplies, and exposes fifteen of
 * its views as typed fields. inflate places the layout's views into parent and then calls bind
 * with parent itself, so the parent becomes the binding's root and getRoot returns it. bind looks
 * up each id below that root in a fixed order and builds the binding only when all are found. The
 * first missing id ends the lookup with a NullPointerException that names it.
 */
package com.gartetra.m2o.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartetra.m2o.R;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

public final class BottomsheetEpisodesBinding implements ViewBinding {
  /**
   * Held as a plain View with no cast: it is the parent given to inflate or the view given to
   * bind. Lookups only find anything when this is a ViewGroup, since they search its children.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout bottomSheetEpisodes;

  @NonNull
  public final ImageView buttonBottomEpisodesClose;

  @NonNull
  public final MaterialCalendarView calendarEpisodes;

  @NonNull
  public final CardView cardContainer;

  @NonNull
  public final LinearLayout containerEpisodes;

  @NonNull
  public final LinearLayout containerHeaderEpisodes;

  @NonNull
  public final NestedScrollView containerMenuEpisodes;

  @NonNull
  public final CoordinatorLayout coordinatorLayoutMenuEpisodes;

  /**
   * Declared as plain View, so a view of any type with this id passes bind without a cast failure.
   */
  @NonNull
  public final View dividerBottomEpisodes;

  @NonNull
  public final ImageView imageBottomPlaylistEpisode;

  @NonNull
  public final ProgressBar progressMenuMore;

  @NonNull
  public final RecyclerView recyclerBottomEpisodes;

  @NonNull
  public final TextView textBottomPlaylistArtistEpisode;

  @NonNull
  public final TextView textBottomPlaylistSongEpisode;

  @NonNull
  public final TextView textBottomPlaylistTitleEpisode;

  /**
   * Only bind calls this, after every lookup has succeeded, so each field is non-null once a
   * binding exists. The binding holds references into the view tree and builds no views of its
   * own.
   */
  private BottomsheetEpisodesBinding(@NonNull View rootView,
      @NonNull FrameLayout bottomSheetEpisodes, @NonNull ImageView buttonBottomEpisodesClose,
      @NonNull MaterialCalendarView calendarEpisodes, @NonNull CardView cardContainer,
      @NonNull LinearLayout containerEpisodes, @NonNull LinearLayout containerHeaderEpisodes,
      @NonNull NestedScrollView containerMenuEpisodes,
      @NonNull CoordinatorLayout coordinatorLayoutMenuEpisodes,
      @NonNull View dividerBottomEpisodes, @NonNull ImageView imageBottomPlaylistEpisode,
      @NonNull ProgressBar progressMenuMore, @NonNull RecyclerView recyclerBottomEpisodes,
      @NonNull TextView textBottomPlaylistArtistEpisode,
      @NonNull TextView textBottomPlaylistSongEpisode,
      @NonNull TextView textBottomPlaylistTitleEpisode) {
    this.rootView = rootView;
    this.bottomSheetEpisodes = bottomSheetEpisodes;
    this.buttonBottomEpisodesClose = buttonBottomEpisodesClose;
    this.calendarEpisodes = calendarEpisodes;
    this.cardContainer = cardContainer;
    this.containerEpisodes = containerEpisodes;
    this.containerHeaderEpisodes = containerHeaderEpisodes;
    this.containerMenuEpisodes = containerMenuEpisodes;
    this.coordinatorLayoutMenuEpisodes = coordinatorLayoutMenuEpisodes;
    this.dividerBottomEpisodes = dividerBottomEpisodes;
    this.imageBottomPlaylistEpisode = imageBottomPlaylistEpisode;
    this.progressMenuMore = progressMenuMore;
    this.recyclerBottomEpisodes = recyclerBottomEpisodes;
    this.textBottomPlaylistArtistEpisode = textBottomPlaylistArtistEpisode;
    this.textBottomPlaylistSongEpisode = textBottomPlaylistSongEpisode;
    this.textBottomPlaylistTitleEpisode = textBottomPlaylistTitleEpisode;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomsheetEpisodesBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails here at once, with the message parent, before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent because parent is non-null, so
    // this form has no attachToParent choice. Its return value is not used.
    inflater.inflate(R.layout.bottomsheet_episodes, parent);
    // Binds parent rather than a separate inflated root, so the lookups search all of parent. If
    // parent already held views with these ids, the first one found in child order is bound.
    return bind(parent);
  }

  @NonNull
  public static BottomsheetEpisodesBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, used for the error message.
    int id;
    missingId: {
      // Lookups run in this order and id is reset before each one, so when several views are
      // missing the message names the earliest in the sequence. For example, with both
      // cardContainer and recyclerBottomEpisodes absent, the error reports cardContainer.
      id = R.id.bottomSheetEpisodes;
      // The generic result is cast on assignment, so a view with this id that is not a FrameLayout
      // throws ClassCastException instead of the missing-view error.
      FrameLayout bottomSheetEpisodes = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetEpisodes == null) {
        break missingId;
      }

      id = R.id.buttonBottomEpisodesClose;
      ImageView buttonBottomEpisodesClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonBottomEpisodesClose == null) {
        break missingId;
      }

      id = R.id.calendarEpisodes;
      // The view under this id must be a MaterialCalendarView or a subclass of it, or the
      // assignment cast fails.
      MaterialCalendarView calendarEpisodes = ViewBindings.findChildViewById(rootView, id);
      if (calendarEpisodes == null) {
        break missingId;
      }

      id = R.id.cardContainer;
      CardView cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      id = R.id.containerEpisodes;
      LinearLayout containerEpisodes = ViewBindings.findChildViewById(rootView, id);
      if (containerEpisodes == null) {
        break missingId;
      }

      id = R.id.containerHeaderEpisodes;
      LinearLayout containerHeaderEpisodes = ViewBindings.findChildViewById(rootView, id);
      if (containerHeaderEpisodes == null) {
        break missingId;
      }

      id = R.id.containerMenuEpisodes;
      NestedScrollView containerMenuEpisodes = ViewBindings.findChildViewById(rootView, id);
      if (containerMenuEpisodes == null) {
        break missingId;
      }

      id = R.id.coordinatorLayoutMenuEpisodes;
      CoordinatorLayout coordinatorLayoutMenuEpisodes = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayoutMenuEpisodes == null) {
        break missingId;
      }

      id = R.id.dividerBottomEpisodes;
      View dividerBottomEpisodes = ViewBindings.findChildViewById(rootView, id);
      if (dividerBottomEpisodes == null) {
        break missingId;
      }

      id = R.id.imageBottomPlaylistEpisode;
      ImageView imageBottomPlaylistEpisode = ViewBindings.findChildViewById(rootView, id);
      if (imageBottomPlaylistEpisode == null) {
        break missingId;
      }

      id = R.id.progressMenuMore;
      ProgressBar progressMenuMore = ViewBindings.findChildViewById(rootView, id);
      if (progressMenuMore == null) {
        break missingId;
      }

      id = R.id.recyclerBottomEpisodes;
      // A RecyclerView is only found here; its adapter and layout manager are not set by this
      // binding.
      RecyclerView recyclerBottomEpisodes = ViewBindings.findChildViewById(rootView, id);
      if (recyclerBottomEpisodes == null) {
        break missingId;
      }

      id = R.id.textBottomPlaylistArtistEpisode;
      TextView textBottomPlaylistArtistEpisode = ViewBindings.findChildViewById(rootView, id);
      if (textBottomPlaylistArtistEpisode == null) {
        break missingId;
      }

      id = R.id.textBottomPlaylistSongEpisode;
      TextView textBottomPlaylistSongEpisode = ViewBindings.findChildViewById(rootView, id);
      if (textBottomPlaylistSongEpisode == null) {
        break missingId;
      }

      id = R.id.textBottomPlaylistTitleEpisode;
      TextView textBottomPlaylistTitleEpisode = ViewBindings.findChildViewById(rootView, id);
      if (textBottomPlaylistTitleEpisode == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order. Several share a type, such as the
      // three TextViews, so swapping two of them would still compile but put the wrong views in
      // the fields.
      return new BottomsheetEpisodesBinding(rootView, bottomSheetEpisodes, buttonBottomEpisodesClose,
          calendarEpisodes, cardContainer, containerEpisodes, containerHeaderEpisodes,
          containerMenuEpisodes, coordinatorLayoutMenuEpisodes, dividerBottomEpisodes,
          imageBottomPlaylistEpisode, progressMenuMore, recyclerBottomEpisodes,
          textBottomPlaylistArtistEpisode, textBottomPlaylistSongEpisode,
          textBottomPlaylistTitleEpisode);
    }
    // getResourceName gives the full package:type/entry name of the id that caused the break. An
    // id with no resource entry would throw Resources.NotFoundException here instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
