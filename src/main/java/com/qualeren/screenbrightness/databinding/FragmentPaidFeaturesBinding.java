/*
 * Typed binding for fragment_paid_features, giving access to its back button. The subclass looks
 * the button up and passes it in, and inflate and bind reach that subclass through
 * DataBindingUtil.
 */
package com.qualeren.screenbrightness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.qualeren.screenbrightness.R;

public abstract class FragmentPaidFeaturesBinding extends LayoutBinding {
  @NonNull
  public final ImageButton backButton;

  protected FragmentPaidFeaturesBinding(
      Object bindingComponent,
      View root,
      ImageButton backButton) {
    super(bindingComponent, root);
    // Final, so the binding always points at the button of the tree it was made for.
    this.backButton = backButton;
  }

  @NonNull
  public static FragmentPaidFeaturesBinding inflate(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup root,
      
      boolean attachToRoot) {
    // PaidFeaturesFragment passes attachToRoot false, leaving the fragment manager to add the view
    // to its container.
    return DataBindingUtil.inflate(inflater, R.layout.fragment_paid_features, root, attachToRoot);
  }

  @NonNull
  public static FragmentPaidFeaturesBinding bind(@NonNull View view) {
    return (FragmentPaidFeaturesBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_paid_features);
  }
}
