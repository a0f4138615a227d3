/*
 * Binds the bottomsheet_playlist layout into a parent the caller supplies, and exposes
 * twenty-eight of its views as typed fields. inflate adds the layout's views to parent, then bind
 * treats parent as the root and searches its descendants for each id. The ids are checked in
 * alphabetical order of their field names, and the first one not found stops the lookup. In that
 * case the id's resource name goes into a NullPointerException and no binding is made. The binding
 * keeps only references: it creates no views, sets no listeners and holds no other state.
 */
package com.gartetra.m2o.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.slider.Slider;
import com.gartetra.m2o.R;

public final class BottomsheetPlaylistBinding implements ViewBinding {
  /**
   * Not cast to any layout class; it is whatever view bind received, which for inflate is the
   * parent itself.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout bottomSheetPlaylist;

  @NonNull
  public final ImageView buttonBackPlaylist;

  /**
   * Declared as TextView, so the view under this id must be a TextView or a subclass; a Button
   * qualifies because it extends TextView.
   */
  @NonNull
  public final TextView buttonOtherPlaylist;

  /**
   * The five player controls are ImageViews and are looked up in the order add, next, play, prev,
   * share, matching the rest of bind's alphabetical order.
   */
  @NonNull
  public final ImageView buttonPlayerAddPlaylist;

  @NonNull
  public final ImageView buttonPlayerNextPlaylist;

  @NonNull
  public final ImageView buttonPlayerPlayPlaylist;

  @NonNull
  public final ImageView buttonPlayerPrevPlaylist;

  @NonNull
  public final ImageView buttonPlayerSharePlaylist;

  /**
   * R.id.cardContainer is one app-wide constant that BottomsheetEpisodesBinding also uses. Each
   * bind searches only below its own root, so both layouts can carry this id.
   */
  @NonNull
  public final CardView cardContainer;

  @NonNull
  public final FrameLayout containerBottomPlaylistCover;

  /**
   * Declared as NestedScrollView, so the lookup fails with ClassCastException if a plain
   * ScrollView carries this id.
   */
  @NonNull
  public final NestedScrollView containerMenuMorePlaylist;

  @NonNull
  public final ConstraintLayout containerPreviewPlaylist;

  @NonNull
  public final CoordinatorLayout coordinatorLayoutMenuPlaylist;

  @NonNull
  public final ImageView imageBottomPlaylist;

  @NonNull
  public final ImageView imageBottomPlaylistPreview;

  /**
   * Required like every other field: a layout without imageView2 makes bind throw, even though the
   * name says nothing about its role.
   */
  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final RecyclerView recyclerBottomPlaylist;

  /**
   * Slider comes from the Material Components library; the view under this id must be that class
   * or a subclass of it.
   */
  @NonNull
  public final Slider sliderPlaylist;

  @NonNull
  public final TextView textAreYouListenPlaylist;

  @NonNull
  public final TextView textAreYouListenSecondaryPlaylist;

  @NonNull
  public final TextView textBottomPlaylistArtist;

  @NonNull
  public final TextView textBottomPlaylistPin;

  @NonNull
  public final TextView textBottomPlaylistPinClose;

  @NonNull
  public final TextView textBottomPlaylistSong;

  @NonNull
  public final TextView textBottomPlaylistTitle;

  @NonNull
  public final TextView textCurrentTimingMaxPlaylist;

  @NonNull
  public final TextView textCurrentTimingPlaylist;

  @NonNull
  public final TextView textOnAirPreview;

  /**
   * Takes the root plus one argument per field, twenty-nine in all, in field order. Only bind
   * calls it, once every lookup has returned a view.
   */
  private BottomsheetPlaylistBinding(@NonNull View rootView,
      @NonNull FrameLayout bottomSheetPlaylist, @NonNull ImageView buttonBackPlaylist,
      @NonNull TextView buttonOtherPlaylist, @NonNull ImageView buttonPlayerAddPlaylist,
      @NonNull ImageView buttonPlayerNextPlaylist, @NonNull ImageView buttonPlayerPlayPlaylist,
      @NonNull ImageView buttonPlayerPrevPlaylist, @NonNull ImageView buttonPlayerSharePlaylist,
      @NonNull CardView cardContainer, @NonNull FrameLayout containerBottomPlaylistCover,
      @NonNull NestedScrollView containerMenuMorePlaylist,
      @NonNull ConstraintLayout containerPreviewPlaylist,
      @NonNull CoordinatorLayout coordinatorLayoutMenuPlaylist,
      @NonNull ImageView imageBottomPlaylist, @NonNull ImageView imageBottomPlaylistPreview,
      @NonNull ImageView imageView2, @NonNull RecyclerView recyclerBottomPlaylist,
      @NonNull Slider sliderPlaylist, @NonNull TextView textAreYouListenPlaylist,
      @NonNull TextView textAreYouListenSecondaryPlaylist,
      @NonNull TextView textBottomPlaylistArtist, @NonNull TextView textBottomPlaylistPin,
      @NonNull TextView textBottomPlaylistPinClose, @NonNull TextView textBottomPlaylistSong,
      @NonNull TextView textBottomPlaylistTitle, @NonNull TextView textCurrentTimingMaxPlaylist,
      @NonNull TextView textCurrentTimingPlaylist, @NonNull TextView textOnAirPreview) {
    this.rootView = rootView;
    this.bottomSheetPlaylist = bottomSheetPlaylist;
    this.buttonBackPlaylist = buttonBackPlaylist;
    this.buttonOtherPlaylist = buttonOtherPlaylist;
    this.buttonPlayerAddPlaylist = buttonPlayerAddPlaylist;
    this.buttonPlayerNextPlaylist = buttonPlayerNextPlaylist;
    this.buttonPlayerPlayPlaylist = buttonPlayerPlayPlaylist;
    this.buttonPlayerPrevPlaylist = buttonPlayerPrevPlaylist;
    this.buttonPlayerSharePlaylist = buttonPlayerSharePlaylist;
    this.cardContainer = cardContainer;
    this.containerBottomPlaylistCover = containerBottomPlaylistCover;
    this.containerMenuMorePlaylist = containerMenuMorePlaylist;
    this.containerPreviewPlaylist = containerPreviewPlaylist;
    this.coordinatorLayoutMenuPlaylist = coordinatorLayoutMenuPlaylist;
    this.imageBottomPlaylist = imageBottomPlaylist;
    this.imageBottomPlaylistPreview = imageBottomPlaylistPreview;
    this.imageView2 = imageView2;
    this.recyclerBottomPlaylist = recyclerBottomPlaylist;
    this.sliderPlaylist = sliderPlaylist;
    this.textAreYouListenPlaylist = textAreYouListenPlaylist;
    this.textAreYouListenSecondaryPlaylist = textAreYouListenSecondaryPlaylist;
    this.textBottomPlaylistArtist = textBottomPlaylistArtist;
    this.textBottomPlaylistPin = textBottomPlaylistPin;
    this.textBottomPlaylistPinClose = textBottomPlaylistPinClose;
    this.textBottomPlaylistSong = textBottomPlaylistSong;
    this.textBottomPlaylistTitle = textBottomPlaylistTitle;
    this.textCurrentTimingMaxPlaylist = textCurrentTimingMaxPlaylist;
    this.textCurrentTimingPlaylist = textCurrentTimingPlaylist;
    this.textOnAirPreview = textOnAirPreview;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomsheetPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected before inflating, with the parameter name as the message, so no
    // partial views are added.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflates and attaches in one step because parent is non-null. The returned view is
    // discarded, since bind works from parent.
    inflater.inflate(R.layout.bottomsheet_playlist, parent);
    // Calling inflate twice on the same parent adds a second copy of the views. Lookups return the
    // first match in child order, so the first copy is what gets bound.
    return bind(parent);
  }

  @NonNull
  public static BottomsheetPlaylistBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, used for the error message.
    int id;
    missingId: {
      // id is reassigned before every lookup so that, after a break, it holds the failing id. For
      // example, if only textOnAirPreview is missing, every earlier lookup succeeds and the
      // message names textOnAirPreview.
      id = R.id.bottomSheetPlaylist;
      // Only views below rootView are searched, never rootView itself, so a root that carries this
      // id still fails here.
      FrameLayout bottomSheetPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetPlaylist == null) {
        break missingId;
      }

      id = R.id.buttonBackPlaylist;
      ImageView buttonBackPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (buttonBackPlaylist == null) {
        break missingId;
      }

      id = R.id.buttonOtherPlaylist;
      TextView buttonOtherPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (buttonOtherPlaylist == null) {
        break missingId;
      }

      id = R.id.buttonPlayerAddPlaylist;
      ImageView buttonPlayerAddPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlayerAddPlaylist == null) {
        break missingId;
      }

      id = R.id.buttonPlayerNextPlaylist;
      ImageView buttonPlayerNextPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlayerNextPlaylist == null) {
        break missingId;
      }

      id = R.id.buttonPlayerPlayPlaylist;
      ImageView buttonPlayerPlayPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlayerPlayPlaylist == null) {
        break missingId;
      }

      id = R.id.buttonPlayerPrevPlaylist;
      ImageView buttonPlayerPrevPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlayerPrevPlaylist == null) {
        break missingId;
      }

      id = R.id.buttonPlayerSharePlaylist;
      ImageView buttonPlayerSharePlaylist = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlayerSharePlaylist == null) {
        break missingId;
      }

      id = R.id.cardContainer;
      CardView cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      id = R.id.containerBottomPlaylistCover;
      FrameLayout containerBottomPlaylistCover = ViewBindings.findChildViewById(rootView, id);
      if (containerBottomPlaylistCover == null) {
        break missingId;
      }

      id = R.id.containerMenuMorePlaylist;
      NestedScrollView containerMenuMorePlaylist = ViewBindings.findChildViewById(rootView, id);
      if (containerMenuMorePlaylist == null) {
        break missingId;
      }

      id = R.id.containerPreviewPlaylist;
      // The generic return is cast to ConstraintLayout on assignment, so a different layout type
      // under this id throws ClassCastException rather than reaching the missing-view path.
      ConstraintLayout containerPreviewPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (containerPreviewPlaylist == null) {
        break missingId;
      }

      id = R.id.coordinatorLayoutMenuPlaylist;
      CoordinatorLayout coordinatorLayoutMenuPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayoutMenuPlaylist == null) {
        break missingId;
      }

      id = R.id.imageBottomPlaylist;
      ImageView imageBottomPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (imageBottomPlaylist == null) {
        break missingId;
      }

      id = R.id.imageBottomPlaylistPreview;
      ImageView imageBottomPlaylistPreview = ViewBindings.findChildViewById(rootView, id);
      if (imageBottomPlaylistPreview == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.recyclerBottomPlaylist;
      RecyclerView recyclerBottomPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (recyclerBottomPlaylist == null) {
        break missingId;
      }

      id = R.id.sliderPlaylist;
      // As with every lookup here, a null result means no descendant carries the id; a wrong type
      // never reaches this check because the cast fails first.
      Slider sliderPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (sliderPlaylist == null) {
        break missingId;
      }

      id = R.id.textAreYouListenPlaylist;
      TextView textAreYouListenPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (textAreYouListenPlaylist == null) {
        break missingId;
      }

      id = R.id.textAreYouListenSecondaryPlaylist;
      TextView textAreYouListenSecondaryPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (textAreYouListenSecondaryPlaylist == null) {
        break missingId;
      }

      id = R.id.textBottomPlaylistArtist;
      TextView textBottomPlaylistArtist = ViewBindings.findChildViewById(rootView, id);
      if (textBottomPlaylistArtist == null) {
        break missingId;
      }

      id = R.id.textBottomPlaylistPin;
      TextView textBottomPlaylistPin = ViewBindings.findChildViewById(rootView, id);
      if (textBottomPlaylistPin == null) {
        break missingId;
      }

      id = R.id.textBottomPlaylistPinClose;
      TextView textBottomPlaylistPinClose = ViewBindings.findChildViewById(rootView, id);
      if (textBottomPlaylistPinClose == null) {
        break missingId;
      }

      id = R.id.textBottomPlaylistSong;
      TextView textBottomPlaylistSong = ViewBindings.findChildViewById(rootView, id);
      if (textBottomPlaylistSong == null) {
        break missingId;
      }

      id = R.id.textBottomPlaylistTitle;
      TextView textBottomPlaylistTitle = ViewBindings.findChildViewById(rootView, id);
      if (textBottomPlaylistTitle == null) {
        break missingId;
      }

      id = R.id.textCurrentTimingMaxPlaylist;
      TextView textCurrentTimingMaxPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (textCurrentTimingMaxPlaylist == null) {
        break missingId;
      }

      id = R.id.textCurrentTimingPlaylist;
      TextView textCurrentTimingPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (textCurrentTimingPlaylist == null) {
        break missingId;
      }

      id = R.id.textOnAirPreview;
      TextView textOnAirPreview = ViewBindings.findChildViewById(rootView, id);
      if (textOnAirPreview == null) {
        break missingId;
      }

      // Arguments must match the constructor's order. For example, textBottomPlaylistPin and
      // textBottomPlaylistPinClose are both TextViews, so swapping them would compile but bind
      // each field to the other's view.
      return new BottomsheetPlaylistBinding(rootView, bottomSheetPlaylist, buttonBackPlaylist,
          buttonOtherPlaylist, buttonPlayerAddPlaylist, buttonPlayerNextPlaylist,
          buttonPlayerPlayPlaylist, buttonPlayerPrevPlaylist, buttonPlayerSharePlaylist,
          cardContainer, containerBottomPlaylistCover, containerMenuMorePlaylist,
          containerPreviewPlaylist, coordinatorLayoutMenuPlaylist, imageBottomPlaylist,
          imageBottomPlaylistPreview, imageView2, recyclerBottomPlaylist, sliderPlaylist,
          textAreYouListenPlaylist, textAreYouListenSecondaryPlaylist, textBottomPlaylistArtist,
          textBottomPlaylistPin, textBottomPlaylistPinClose, textBottomPlaylistSong,
          textBottomPlaylistTitle, textCurrentTimingMaxPlaylist, textCurrentTimingPlaylist,
          textOnAirPreview);
    }
    // The message is the fixed prefix followed by a name of the form package:id/entry. For
    // example, a missing sliderPlaylist gives a message ending in :id/sliderPlaylist.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
