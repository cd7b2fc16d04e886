/*
 * Finds fragment_control's views by id and passes them to FragmentControlBinding. The static map
 * gives each id a slot, mapBindings fills an array in one walk of the tree, and the private
 * constructor casts each slot to its view type.
 */
package com.qualeren.screenbrightness.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import com.orbitalsonic.waterwave.WaterWaveView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.qualeren.screenbrightness.R;

public class FragmentControlBindingImpl extends FragmentControlBinding {
  /**
   * Built once per class; the slots start at 1, so slot 0 is never filled from this map.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.adView, 1);
    sViewsWithIds.put(R.id.brightPercentageTV, 2);
    sViewsWithIds.put(R.id.helpButton, 3);
    sViewsWithIds.put(R.id.powerButton, 4);
    sViewsWithIds.put(R.id.progressWV, 5);
    sViewsWithIds.put(R.id.toPaidButton, 6);
  }

  public FragmentControlBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The array has 7 entries, one past the highest slot 6, so every index the private constructor
    // reads is in range.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
  }

  /**
   * Each slot is cast to the type of the field in that position; a view of another type under that
   * id would throw ClassCastException here.
   */
  private FragmentControlBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(
        bindingComponent,
        root,
        (FrameLayout) bindings[1],
        (TextView) bindings[2],
        (Button) bindings[3],
        (ImageButton) bindings[4],
        (WaterWaveView) bindings[5],
        (Button) bindings[6]);
  }
}
