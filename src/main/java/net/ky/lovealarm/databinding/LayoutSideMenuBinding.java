/*
 * Holds the eleven views of the side menu layout, from btnClose to eventBanner, as final fields.
 * The layout has no variables, so StaticViewDataBinding's overrides leave these views untouched,
 * and callers set their images, text and click handling.
 */
package net.ky.lovealarm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import net.ky.lovealarm.R;

public abstract class LayoutSideMenuBinding extends StaticViewDataBinding {
  @NonNull
  public final View btnClose;

  @NonNull
  public final View profileLayout;

  @NonNull
  public final ImageView imgProfile;

  @NonNull
  public final TextView nickName;

  @NonNull
  public final View layoutNotice;

  @NonNull
  public final View icoNoticeNew;

  @NonNull
  public final View layoutGift;

  @NonNull
  public final View icoGiftNew;

  @NonNull
  public final View layoutOriginalWebtoon;

  @NonNull
  public final View layoutSetting;

  @NonNull
  public final ImageView eventBanner;

  /**
   * Order follows the indices in LayoutSideMenuBindingImpl, from btnClose at 1 to eventBanner at
   * 11; imgProfile and eventBanner must be ImageViews, nickName must be a TextView, and the rest
   * can be any View.
   */
  protected LayoutSideMenuBinding(Object _bindingComponent, View _root, int _localFieldCount, View btnClose, View profileLayout, ImageView imgProfile, TextView nickName, View layoutNotice, View icoNoticeNew, View layoutGift, View icoGiftNew, View layoutOriginalWebtoon, View layoutSetting, ImageView eventBanner) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.profileLayout = profileLayout;
    this.imgProfile = imgProfile;
    this.nickName = nickName;
    this.layoutNotice = layoutNotice;
    this.icoNoticeNew = icoNoticeNew;
    this.layoutGift = layoutGift;
    this.icoGiftNew = icoGiftNew;
    this.layoutOriginalWebtoon = layoutOriginalWebtoon;
    this.layoutSetting = layoutSetting;
    this.eventBanner = eventBanner;
  }

  @NonNull
  public static LayoutSideMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes no binding component to inflateInternal; when attachToRoot is true, the new tree is
    // added under root.
    return ViewDataBinding.<LayoutSideMenuBinding>inflateInternal(inflater, R.layout.layout_side_menu, root, attachToRoot, null);
  }
}
