package com.qualeren.screenbrightness.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** The binding of a larger screen's variant of fragment_paid_features: the same views. */
public class FragmentPaidFeaturesBindingSw500dpPortImpl extends FragmentPaidFeaturesBindingImpl {
  public FragmentPaidFeaturesBindingSw500dpPortImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    super(bindingComponent, root);
  }
}
