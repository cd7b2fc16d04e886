/*
 * Typed binding for activity_splash, a layout with no named views. inflate builds the view tree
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

public abstract class ActivitySplashBinding extends LayoutBinding {
  protected ActivitySplashBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
  }

  @NonNull
  public static ActivitySplashBinding inflate(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup root,
      
      boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.activity_splash, root, attachToRoot);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View view) {
    // The cast holds only for a view inflated from activity_splash, whose id is passed here.
    return (ActivitySplashBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_splash);
  }
}
