/*
 * Holds typed references to the theme settings screen: a back view plus nine settingTheme views
 * and nine switchTheme views numbered 0 to 8. All are plain View, final and set once in the
 * constructor. The two series sit side by side, settingTheme0 to 8 and then switchTheme0 to 8, and
 * the constructor takes them in that same order.
 */
package net.ky.lovealarm.databinding;

import android.view.View;
import androidx.annotation.NonNull;

public abstract class FragmentThemeBinding extends StaticViewDataBinding {
  @NonNull
  public final View back;

  @NonNull
  public final View settingTheme0;

  @NonNull
  public final View settingTheme1;

  @NonNull
  public final View settingTheme2;

  @NonNull
  public final View settingTheme3;

  @NonNull
  public final View settingTheme4;

  @NonNull
  public final View settingTheme5;

  @NonNull
  public final View settingTheme6;

  @NonNull
  public final View settingTheme7;

  @NonNull
  public final View settingTheme8;

  @NonNull
  public final View switchTheme0;

  @NonNull
  public final View switchTheme1;

  @NonNull
  public final View switchTheme2;

  @NonNull
  public final View switchTheme3;

  @NonNull
  public final View switchTheme4;

  @NonNull
  public final View switchTheme5;

  @NonNull
  public final View switchTheme6;

  @NonNull
  public final View switchTheme7;

  @NonNull
  public final View switchTheme8;

  /**
   * Nineteen views come in by position: back first, then settingTheme0 to settingTheme8, then
   * switchTheme0 to switchTheme8. FragmentThemeBindingImpl passes slots 1 to 19 in this order, so
   * adding a theme means adding a field, a parameter, an assignment and a slot.
   */
  protected FragmentThemeBinding(Object _bindingComponent, View _root, int _localFieldCount, View back, View settingTheme0, View settingTheme1, View settingTheme2, View settingTheme3, View settingTheme4, View settingTheme5, View settingTheme6, View settingTheme7, View settingTheme8, View switchTheme0, View switchTheme1, View switchTheme2, View switchTheme3, View switchTheme4, View switchTheme5, View switchTheme6, View switchTheme7, View switchTheme8) {
    super(_bindingComponent, _root, _localFieldCount);
    this.back = back;
    this.settingTheme0 = settingTheme0;
    this.settingTheme1 = settingTheme1;
    this.settingTheme2 = settingTheme2;
    this.settingTheme3 = settingTheme3;
    this.settingTheme4 = settingTheme4;
    this.settingTheme5 = settingTheme5;
    this.settingTheme6 = settingTheme6;
    this.settingTheme7 = settingTheme7;
    this.settingTheme8 = settingTheme8;
    this.switchTheme0 = switchTheme0;
    this.switchTheme1 = switchTheme1;
    this.switchTheme2 = switchTheme2;
    this.switchTheme3 = switchTheme3;
    this.switchTheme4 = switchTheme4;
    this.switchTheme5 = switchTheme5;
    this.switchTheme6 = switchTheme6;
    this.switchTheme7 = switchTheme7;
    this.switchTheme8 = switchTheme8;
  }
}
