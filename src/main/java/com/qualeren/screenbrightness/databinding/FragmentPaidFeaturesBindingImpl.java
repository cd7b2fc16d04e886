/*
 * Finds fragment_paid_features's back button through a one-entry id map and hands it to the typed
 * base.
 */
package com.qualeren.screenbrightness.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.qualeren.screenbrightness.R;

public class FragmentPaidFeaturesBindingImpl extends FragmentPaidFeaturesBinding {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.backButton, 1);
  }

  public FragmentPaidFeaturesBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Size 2: slot 1 holds backButton, and the array must reach one past the highest slot.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
  }

  private FragmentPaidFeaturesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, (ImageButton) bindings[1]);
  }
}
