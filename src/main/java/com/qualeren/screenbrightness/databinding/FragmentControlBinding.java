/*
 * Typed access to the six views of fragment_control that have ids: the ad frame, the percentage
 * text, the help, power and paid buttons, and the wave. The subclass finds them and passes them to
 * the constructor, which keeps them in final fields. inflate and bind both reach that subclass
 * through DataBindingUtil, so callers only ever see this abstract type.
 */
package com.qualeren.screenbrightness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import com.orbitalsonic.waterwave.WaterWaveView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.qualeren.screenbrightness.R;

public abstract class FragmentControlBinding extends LayoutBinding {
  @NonNull
  public final FrameLayout adView;

  @NonNull
  public final TextView brightPercentageTV;

  @NonNull
  public final Button helpButton;

  @NonNull
  public final ImageButton powerButton;

  /**
   * Its progress is the level in percent, the same number as the percentage text; the tests read
   * it and drag on it.
   */
  @NonNull
  public final WaterWaveView progressWV;

  @NonNull
  public final Button toPaidButton;

  /**
   * Arguments arrive in the order of the subclass's slots 1 to 6, which is the order of the fields
   * here.
   */
  protected FragmentControlBinding(
      Object bindingComponent,
      View root,
      FrameLayout adView,
      TextView brightPercentageTV,
      Button helpButton,
      ImageButton powerButton,
      WaterWaveView progressWV,
      Button toPaidButton) {
    super(bindingComponent, root);
    this.adView = adView;
    this.brightPercentageTV = brightPercentageTV;
    this.helpButton = helpButton;
    this.powerButton = powerButton;
    this.progressWV = progressWV;
    this.toPaidButton = toPaidButton;
  }

  @NonNull
  public static FragmentControlBinding inflate(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup root,
      
      boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_control, root, attachToRoot);
  }

  @NonNull
  public static FragmentControlBinding bind(@NonNull View view) {
    return (FragmentControlBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_control);
  }
}
