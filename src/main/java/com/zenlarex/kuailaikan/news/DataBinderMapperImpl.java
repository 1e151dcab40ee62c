/*
 * Maps layout resource ids and root-view tags to this module's binding classes, and resolves
 * binding variable ids to their names. getDataBinder first turns a layout id into a small index
 * through LAYOUT_INDEXES. It then checks the root view's tag against the expected
 * "layout/<name>_0" string before building the matching binding. getLayoutId runs the reverse
 * path, from tag to layout id, through InnerLayoutIdLookup. The lookup tables are static, filled
 * once in static initializers, and nothing here writes them afterwards; collectDependencies puts
 * the base adapters mapper in the chain so its bindings resolve too.
 */
package com.zenlarex.kuailaikan.news;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.zenlarex.kuailaikan.news.databinding.AboutAppBindingImpl;
import com.zenlarex.kuailaikan.news.databinding.AboutUsBindingImpl;
import com.zenlarex.kuailaikan.news.databinding.AccountManagerBindingImpl;
import com.zenlarex.kuailaikan.news.databinding.ItemUserCenterHeaderBindingImpl;
import com.zenlarex.kuailaikan.news.databinding.NewUserRedPackBindingImpl;
import com.zenlarex.kuailaikan.news.databinding.NewUserRedPackUnLoginBindingImpl;
import com.zenlarex.kuailaikan.news.databinding.PermissionTipsBindingImpl;
import com.zenlarex.kuailaikan.news.databinding.PrivacyProtectBindingImpl;
import com.zenlarex.kuailaikan.news.databinding.RecyclerTitleAltBindingImpl;
import com.zenlarex.kuailaikan.news.databinding.RecyclerTitleBindingImpl;
import com.zenlarex.kuailaikan.news.databinding.RootLayoutBinding;
import com.zenlarex.kuailaikan.news.databinding.SettingsBindingImpl;
import com.zenlarex.kuailaikan.news.databinding.SettingsItemBindingImpl;
import com.zenlarex.kuailaikan.news.databinding.SplashBindingImpl;
import com.zenlarex.kuailaikan.news.databinding.TitleBarDefaultBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Keys are R.layout ids and values are the case numbers 1 to 15 used by getDataBinder.
   * SparseIntArray.get returns 0 for an absent key, so 0 is never an index and means the layout is
   * not handled here.
   */
  private static final SparseIntArray LAYOUT_INDEXES = new SparseIntArray(15);

  static {
    // Adding a layout needs three things: an entry here, a case in the switch and a tag in
    // InnerLayoutIdLookup. Without all three, the layout resolves to null or fails the tag check.
    LAYOUT_INDEXES.put(com.zenlarex.kuailaikan.news.R.layout.activity_about_app, 1);
    LAYOUT_INDEXES.put(com.zenlarex.kuailaikan.news.R.layout.activity_about_us, 2);
    LAYOUT_INDEXES.put(com.zenlarex.kuailaikan.news.R.layout.activity_account_manager, 3);
    LAYOUT_INDEXES.put(com.zenlarex.kuailaikan.news.R.layout.activity_settings, 4);
    LAYOUT_INDEXES.put(com.zenlarex.kuailaikan.news.R.layout.activity_user_center, 5);
    LAYOUT_INDEXES.put(com.zenlarex.kuailaikan.news.R.layout.dialog_new_user_red_pack, 6);
    LAYOUT_INDEXES.put(com.zenlarex.kuailaikan.news.R.layout.dialog_new_user_unlogin, 7);
    LAYOUT_INDEXES.put(com.zenlarex.kuailaikan.news.R.layout.dialog_permission_tips, 8);
    LAYOUT_INDEXES.put(com.zenlarex.kuailaikan.news.R.layout.dialog_privacy_protect, 9);
    LAYOUT_INDEXES.put(com.zenlarex.kuailaikan.news.R.layout.fragment_splash, 10);
    LAYOUT_INDEXES.put(com.zenlarex.kuailaikan.news.R.layout.item_logout, 11);
    LAYOUT_INDEXES.put(com.zenlarex.kuailaikan.news.R.layout.item_settings, 12);
    LAYOUT_INDEXES.put(com.zenlarex.kuailaikan.news.R.layout.item_user_center_function_be_dev, 13);
    LAYOUT_INDEXES.put(com.zenlarex.kuailaikan.news.R.layout.item_user_center_header, 14);
    LAYOUT_INDEXES.put(com.zenlarex.kuailaikan.news.R.layout.title_bar_default, 15);
  }

  /**
   * Builds the binding for a layout with a single root view. It returns null when layoutId is not
   * in the table, so a caller can try another mapper. For a known layout, the root view must carry
   * the generated tag or the method throws.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.activity_about_us gives 2; an unknown id gives 0 and falls through to the
    // final return null.
    int localizedLayoutId = LAYOUT_INDEXES.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A null tag means the view does not carry a binding layout tag, so no binding class can be
      // chosen.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts exactly one "_0" tag for its layout. Any other tag value throws
      // IllegalArgumentException naming the layout and the tag received.
      switch(localizedLayoutId) {
        case  1: {
          // Example: a root tagged "layout/activity_about_app_0", passed with
          // R.layout.activity_about_app, returns a new AboutAppBindingImpl bound to that view.
          if ("layout/activity_about_app_0".equals(tag)) {
            return new AboutAppBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_about_app is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_about_us_0".equals(tag)) {
            return new AboutUsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_about_us is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/activity_account_manager_0".equals(tag)) {
            return new AccountManagerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_account_manager is invalid. Received: " + tag);
        }
        // For activity_settings the class built is RecyclerTitleBindingImpl. Several cases pair a
        // layout with a differently named class, so follow this switch, not the class names, when
        // tracing which binding a layout gets.
        case  4: {
          if ("layout/activity_settings_0".equals(tag)) {
            return new RecyclerTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/activity_user_center_0".equals(tag)) {
            return new RecyclerTitleAltBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_user_center is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/dialog_new_user_red_pack_0".equals(tag)) {
            return new NewUserRedPackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_new_user_red_pack is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/dialog_new_user_unlogin_0".equals(tag)) {
            return new NewUserRedPackUnLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_new_user_unlogin is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/dialog_permission_tips_0".equals(tag)) {
            return new PermissionTipsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_permission_tips is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/dialog_privacy_protect_0".equals(tag)) {
            return new PrivacyProtectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_privacy_protect is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/fragment_splash_0".equals(tag)) {
            return new SplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_splash is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/item_logout_0".equals(tag)) {
            return new SettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_logout is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/item_settings_0".equals(tag)) {
            return new SettingsItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_settings is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/item_user_center_function_be_dev_0".equals(tag)) {
            return new RootLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_user_center_function_be_dev is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/item_user_center_header_0".equals(tag)) {
            return new ItemUserCenterHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_user_center_header is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/title_bar_default_0".equals(tag)) {
            return new TitleBarDefaultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for title_bar_default is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layouts absent from LAYOUT_INDEXES, because every index from 1 to 15 either
    // returns or throws above.
    return null;
  }

  /**
   * Variant for layouts with several root views. It returns null for a null or empty array, and
   * also returns null for every layout of this module.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = LAYOUT_INDEXES.get(layoutId);
    if (localizedLayoutId > 0) {
      // Only views[0] is read. If its tag is missing the method throws, even though it would
      // otherwise return null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a root tag to its layout id, for example "layout/fragment_splash_0" to
   * R.layout.fragment_splash. A null or unknown tag returns 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check avoids a NullPointerException when unboxing for tags that belong to other
    // modules.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the name registered for a binding variable id, for example 4 gives "viewModel". Ids
   * outside 0 to 7 get null from SparseArray.get.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Variable id table shared by this module's bindings, with id 0 as "_all". The bindings' setters
   * use these ids, for example 3 for the user center header model.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(9);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "clickHandler");
      sKeys.put(2, "finishHandler");
      sKeys.put(3, "headerModel");
      sKeys.put(4, "viewModel");
      sKeys.put(5, "titleViewModel");
      sKeys.put(6, "itemViewModel");
      sKeys.put(7, "logoutClickHandler");
    }
  }

  /**
   * Tag-to-layout table used by getLayoutId. Its keys must match the tag strings tested in
   * getDataBinder, one key per layout.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(15);

    static {
      sKeys.put("layout/activity_about_app_0", com.zenlarex.kuailaikan.news.R.layout.activity_about_app);
      sKeys.put("layout/activity_about_us_0", com.zenlarex.kuailaikan.news.R.layout.activity_about_us);
      sKeys.put("layout/activity_account_manager_0", com.zenlarex.kuailaikan.news.R.layout.activity_account_manager);
      sKeys.put("layout/activity_settings_0", com.zenlarex.kuailaikan.news.R.layout.activity_settings);
      sKeys.put("layout/activity_user_center_0", com.zenlarex.kuailaikan.news.R.layout.activity_user_center);
      sKeys.put("layout/dialog_new_user_red_pack_0", com.zenlarex.kuailaikan.news.R.layout.dialog_new_user_red_pack);
      sKeys.put("layout/dialog_new_user_unlogin_0", com.zenlarex.kuailaikan.news.R.layout.dialog_new_user_unlogin);
      sKeys.put("layout/dialog_permission_tips_0", com.zenlarex.kuailaikan.news.R.layout.dialog_permission_tips);
      sKeys.put("layout/dialog_privacy_protect_0", com.zenlarex.kuailaikan.news.R.layout.dialog_privacy_protect);
      sKeys.put("layout/fragment_splash_0", com.zenlarex.kuailaikan.news.R.layout.fragment_splash);
      sKeys.put("layout/item_logout_0", com.zenlarex.kuailaikan.news.R.layout.item_logout);
      sKeys.put("layout/item_settings_0", com.zenlarex.kuailaikan.news.R.layout.item_settings);
      sKeys.put("layout/item_user_center_function_be_dev_0", com.zenlarex.kuailaikan.news.R.layout.item_user_center_function_be_dev);
      sKeys.put("layout/item_user_center_header_0", com.zenlarex.kuailaikan.news.R.layout.item_user_center_header);
      sKeys.put("layout/title_bar_default_0", com.zenlarex.kuailaikan.news.R.layout.title_bar_default);
    }
  }
}
