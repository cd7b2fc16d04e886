package com.qualeren.screenbrightness.ui.control;

/**
 * Members-injection entry point; the implementing component fills ControlFragment's injected
 * fields.
 */
public interface ControlFragment_GeneratedInjector {
  void injectControlFragment(ControlFragment controlFragment);
}
