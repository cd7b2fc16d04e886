/*
 * Finds the three ids of fragment_permissions in one tree walk and casts each slot to the type the
 * base constructor expects.
 */
package com.qualeren.screenbrightness.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.qualeren.screenbrightness.R;

public class FragmentPermissionsBindingImpl extends FragmentPermissionsBinding {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.close, 1);
    sViewsWithIds.put(R.id.notification, 2);
    sViewsWithIds.put(R.id.overlay, 3);
  }

  public FragmentPermissionsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Size 4: slots 1 to 3 hold close, notification and overlay, one past the highest.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  private FragmentPermissionsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(
        bindingComponent,
        root,
        (Button) bindings[1],
        (TextView) bindings[2],
        (TextView) bindings[3]);
  }
}
