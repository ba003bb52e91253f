/*
 * Holds typed references to the ten views of the settings screen. They run from back and the heart
 * notice and switch views, through the theme, open source, terms and privacy entries and the
 * version text, to the logout and exit views. All are final and set once in the constructor.
 */
package net.ky.lovealarm.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;

public abstract class FragmentSettingBinding extends StaticViewDataBinding {
  @NonNull
  public final View back;

  @NonNull
  public final View noticeHeart;

  @NonNull
  public final View switchHeart;

  @NonNull
  public final View settingTheme;

  @NonNull
  public final View opensource;

  @NonNull
  public final View serviceTerms;

  @NonNull
  public final View servicePrivacy;

  @NonNull
  public final TextView version;

  @NonNull
  public final View logout;

  @NonNull
  public final View exit;

  /**
   * Only version is typed as TextView; the other nine arrive as plain View.
   */
  protected FragmentSettingBinding(Object _bindingComponent, View _root, int _localFieldCount, View back, View noticeHeart, View switchHeart, View settingTheme, View opensource, View serviceTerms, View servicePrivacy, TextView version, View logout, View exit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.back = back;
    this.noticeHeart = noticeHeart;
    this.switchHeart = switchHeart;
    this.settingTheme = settingTheme;
    this.opensource = opensource;
    this.serviceTerms = serviceTerms;
    this.servicePrivacy = servicePrivacy;
    this.version = version;
    this.logout = logout;
    this.exit = exit;
  }
}
