/*
 * Typed binding for activity_main, a layout with no named views. inflate builds a new view tree
 * through DataBindingUtil, and bind wraps a tree already inflated from that layout, using the
 * default component.
 */
package com.qualeren.screenbrightness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.qualeren.screenbrightness.R;

public abstract class ActivityMainBinding extends LayoutBinding {
  protected ActivityMainBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
  }

  @NonNull
  public static ActivityMainBinding inflate(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup root,
      
      boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.activity_main, root, attachToRoot);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View view) {
    // Passing activity_main's id is what makes the cast hold, so the view must come from that
    // layout.
    return (ActivityMainBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_main);
  }
}
