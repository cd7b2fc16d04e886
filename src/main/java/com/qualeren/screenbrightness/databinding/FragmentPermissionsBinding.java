/*
 * Typed binding for fragment_permissions: the close button and the notification and overlay rows
 * that PermissionsFragment wires up. The subclass passes the three views to the constructor, which
 * keeps them in final fields.
 */
package com.qualeren.screenbrightness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.qualeren.screenbrightness.R;

public abstract class FragmentPermissionsBinding extends LayoutBinding {
  @NonNull
  public final Button close;

  /**
   * A TextView rather than a Button: PermissionsFragment sets a check drawable on its right and
   * enables or disables it.
   */
  @NonNull
  public final TextView notification;

  @NonNull
  public final TextView overlay;

  protected FragmentPermissionsBinding(
      Object bindingComponent,
      View root,
      Button close,
      TextView notification,
      TextView overlay) {
    super(bindingComponent, root);
    this.close = close;
    this.notification = notification;
    this.overlay = overlay;
  }

  @NonNull
  public static FragmentPermissionsBinding inflate(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup root,
      
      boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_permissions, root, attachToRoot);
  }

  @NonNull
  public static FragmentPermissionsBinding bind(@NonNull View view) {
    return (FragmentPermissionsBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_permissions);
  }
}
