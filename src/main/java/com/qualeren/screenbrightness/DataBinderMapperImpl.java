/*
 * Lets the data-binding runtime turn an inflated layout into its generated binding class. A layout
 * resource id is first turned into a small local code through a static table. The root view's tag
 * string then selects the exact binding class, so one layout with several screen-qualified
 * variants can yield different classes. The reverse lookup from tag string to resource id and the
 * variable-id-to-name lookup use separate nested tables. collectDependencies adds the library's
 * own mapper to the result.
 */
package com.qualeren.screenbrightness;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.qualeren.screenbrightness.databinding.ActivityMainBindingImpl;
import com.qualeren.screenbrightness.databinding.ActivitySplashBindingImpl;
import com.qualeren.screenbrightness.databinding.FragmentControlBindingImpl;
import com.qualeren.screenbrightness.databinding.FragmentPaidFeaturesBindingImpl;
import com.qualeren.screenbrightness.databinding.FragmentPaidFeaturesBindingSw500dpPortImpl;
import com.qualeren.screenbrightness.databinding.FragmentPaidFeaturesBindingSw600dpPortImpl;
import com.qualeren.screenbrightness.databinding.FragmentPermissionsBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The local codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can
   * safely mean "not one of these layouts".
   */
  private static final int LAYOUT_ACTIVITYMAIN = 1;

  private static final int LAYOUT_ACTIVITYSPLASH = 2;

  private static final int LAYOUT_FRAGMENTCONTROL = 3;

  private static final int LAYOUT_FRAGMENTPAIDFEATURES = 4;

  private static final int LAYOUT_FRAGMENTPERMISSIONS = 5;

  /**
   * Sized for the five layouts registered in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_control, LAYOUT_FRAGMENTCONTROL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_paid_features, LAYOUT_FRAGMENTPAIDFEATURES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_permissions, LAYOUT_FRAGMENTPERMISSIONS);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An id from a layout not in the table gives 0, so the method falls through to return null
    // instead of throwing.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Each expected tag is the layout folder and file name plus "_0", such as
      // "layout/activity_main_0". A missing tag throws, and so does a tag that does not fit the
      // matched layout.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLASH: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCONTROL: {
          if ("layout/fragment_control_0".equals(tag)) {
            return new FragmentControlBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_control is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPAIDFEATURES: {
          // All three fragment_paid_features variants share one resource id. Only the tag's folder
          // qualifier (sw600dp-port, none, or sw500dp-port) tells them apart. The checks are exact
          // string matches, so their order does not change the result.
          if ("layout-sw600dp-port/fragment_paid_features_0".equals(tag)) {
            return new FragmentPaidFeaturesBindingSw600dpPortImpl(component, view);
          }
          if ("layout/fragment_paid_features_0".equals(tag)) {
            return new FragmentPaidFeaturesBindingImpl(component, view);
          }
          if ("layout-sw500dp-port/fragment_paid_features_0".equals(tag)) {
            return new FragmentPaidFeaturesBindingSw500dpPortImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_paid_features is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPERMISSIONS: {
          if ("layout/fragment_permissions_0".equals(tag)) {
            return new FragmentPermissionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_permissions is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Works on the first view of a multi-root layout. It only checks that a known layout's first
    // view carries a tag, and returns null whenever it does not throw.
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
    // A null tag returns 0, the same as a tag that is not in the table.
    if (tag == null) {
      return 0;
    }
    // The map sits in a nested class, so Java builds it only when this method first needs it.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id other than 0, the only key stored.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Holds just one mapper, from the androidx base adapters library.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Maps id 0 to "_all", matching the constant in BR.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Holds seven tags. Three of them point to the same fragment_paid_features resource id, so
     * getLayoutId gives that id for any of its variants.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(7);

    static {
      sKeys.put("layout/activity_main_0", com.qualeren.screenbrightness.R.layout.activity_main);
      sKeys.put("layout/activity_splash_0", com.qualeren.screenbrightness.R.layout.activity_splash);
      sKeys.put("layout/fragment_control_0", com.qualeren.screenbrightness.R.layout.fragment_control);
      sKeys.put("layout-sw600dp-port/fragment_paid_features_0", com.qualeren.screenbrightness.R.layout.fragment_paid_features);
      sKeys.put("layout/fragment_paid_features_0", com.qualeren.screenbrightness.R.layout.fragment_paid_features);
      sKeys.put("layout-sw500dp-port/fragment_paid_features_0", com.qualeren.screenbrightness.R.layout.fragment_paid_features);
      sKeys.put("layout/fragment_permissions_0", com.qualeren.screenbrightness.R.layout.fragment_permissions);
    }
  }
}
