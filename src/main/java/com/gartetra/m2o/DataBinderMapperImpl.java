/*
 * Resolves layout resource ids and view tags to the generated binding classes of seven fragment
 * layouts. A layout id is first turned into a small internal index. The view's tag must then equal
 * that layout's tag string, such as layout/fragment_menu_0, before the matching binding is built.
 * getLayoutId goes from tag to layout id, and convertBrIdToString turns the ids from BR into
 * property names. Both lookup tables live in nested holder classes filled in static blocks, and
 * one mapper from the data binding library is reported as a dependency.
 */
package com.gartetra.m2o;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.gartetra.m2o.databinding.FragmentMenuBindingImpl;
import com.gartetra.m2o.databinding.FragmentPlayerBindingImpl;
import com.gartetra.m2o.databinding.FragmentPlayerPageBindingImpl;
import com.gartetra.m2o.databinding.FragmentPlayerPagesBindingImpl;
import com.gartetra.m2o.databinding.FragmentSettingsBindingImpl;
import com.gartetra.m2o.databinding.FragmentSplashBindingImpl;
import com.gartetra.m2o.databinding.FragmentSubMenuBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal indexes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can
   * stand for a layout this mapper does not know.
   */
  private static final int LAYOUT_FRAGMENTMENU = 1;

  private static final int LAYOUT_FRAGMENTPLAYER = 2;

  private static final int LAYOUT_FRAGMENTPLAYERPAGE = 3;

  private static final int LAYOUT_FRAGMENTPLAYERPAGES = 4;

  private static final int LAYOUT_FRAGMENTSETTINGS = 5;

  private static final int LAYOUT_FRAGMENTSPLASH = 6;

  private static final int LAYOUT_FRAGMENTSUBMENU = 7;

  /**
   * Maps R.layout ids to the indexes above; the capacity of 7 matches the seven entries put in the
   * static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_menu, LAYOUT_FRAGMENTMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_player, LAYOUT_FRAGMENTPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_player_page, LAYOUT_FRAGMENTPLAYERPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_player_pages, LAYOUT_FRAGMENTPLAYERPAGES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings, LAYOUT_FRAGMENTSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_splash, LAYOUT_FRAGMENTSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_sub_menu, LAYOUT_FRAGMENTSUBMENU);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId yields 0 here, skips the switch and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A view for a known layout must carry a tag; a null tag throws rather than returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTMENU: {
          // Example: R.layout.fragment_menu maps to index 1. A view tagged layout/fragment_menu_0
          // gets a FragmentMenuBindingImpl, while any other tag throws IllegalArgumentException
          // with the tag in the message.
          if ("layout/fragment_menu_0".equals(tag)) {
            return new FragmentMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPLAYER: {
          if ("layout/fragment_player_0".equals(tag)) {
            return new FragmentPlayerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_player is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPLAYERPAGE: {
          if ("layout/fragment_player_page_0".equals(tag)) {
            return new FragmentPlayerPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_player_page is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPLAYERPAGES: {
          if ("layout/fragment_player_pages_0".equals(tag)) {
            return new FragmentPlayerPagesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_player_pages is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTINGS: {
          if ("layout/fragment_settings_0".equals(tag)) {
            return new FragmentSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSPLASH: {
          if ("layout/fragment_splash_0".equals(tag)) {
            return new FragmentSplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSUBMENU: {
          if ("layout/fragment_sub_menu_0".equals(tag)) {
            return new FragmentSubMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_sub_menu is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is never read out of
    // range.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Example: layout/fragment_splash_0 returns R.layout.fragment_splash; an unlisted tag misses
    // the map and, like a null tag, gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for a missing key, so 1 gives settingsViewModel and 3 gives
    // null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // One mapper from the data binding library's base adapters package is returned as this
    // mapper's only dependency.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Kept in a nested class so the table is filled only when that class is first used, on the first
   * convertBrIdToString call.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "settingsViewModel");
      sKeys.put(2, "viewModel");
    }
  }

  /**
   * Maps each tag string to its R.layout id, the reverse of the switch above; filled on the first
   * getLayoutId call with a non-null tag.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(7);

    static {
      sKeys.put("layout/fragment_menu_0", R.layout.fragment_menu);
      sKeys.put("layout/fragment_player_0", R.layout.fragment_player);
      sKeys.put("layout/fragment_player_page_0", R.layout.fragment_player_page);
      sKeys.put("layout/fragment_player_pages_0", R.layout.fragment_player_pages);
      sKeys.put("layout/fragment_settings_0", R.layout.fragment_settings);
      sKeys.put("layout/fragment_splash_0", R.layout.fragment_splash);
      sKeys.put("layout/fragment_sub_menu_0", R.layout.fragment_sub_menu);
    }
  }
}
