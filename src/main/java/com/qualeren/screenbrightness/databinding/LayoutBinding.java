package com.qualeren.screenbrightness.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base of this app's bindings. Their layouts bind no variables, so there is never anything to
 * rebind; the root keeps the binding, and its layout tag is cleared once read.
 */
public abstract class LayoutBinding extends ViewDataBinding {
  protected LayoutBinding(Object bindingComponent, View root) {
    super(bindingComponent, root, 0);
    root.setTag(null);
    setRootTag(root);
  }

  @Override
  public void invalidateAll() {
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
  }
}
