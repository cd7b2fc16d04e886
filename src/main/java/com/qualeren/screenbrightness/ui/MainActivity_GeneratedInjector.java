package com.qualeren.screenbrightness.ui;

/**
 * Members-injection entry point; the implementing component fills MainActivity's injected fields.
 */
public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
