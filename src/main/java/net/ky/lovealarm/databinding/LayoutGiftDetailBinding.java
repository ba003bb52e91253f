/*
 * Holds the twelve views of the gift detail layout as final fields for direct access. Nothing is
 * bound from data, because StaticViewDataBinding's overrides do nothing, so any text, image or
 * listener on these views must be set by the caller.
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

public abstract class LayoutGiftDetailBinding extends StaticViewDataBinding {
  @NonNull
  public final View detailLayer;

  @NonNull
  public final TextView provider;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView code;

  @NonNull
  public final View copy;

  @NonNull
  public final View descWrapper;

  @NonNull
  public final TextView desc;

  @NonNull
  public final TextView note;

  @NonNull
  public final TextView copyright;

  @NonNull
  public final View close;

  @NonNull
  public final View closeFullscreen;

  /**
   * Parameters follow the index order of LayoutGiftDetailBindingImpl's id map, with detailLayer
   * first and closeFullscreen twelfth; adding a view means changing both in step.
   */
  protected LayoutGiftDetailBinding(Object _bindingComponent, View _root, int _localFieldCount, View detailLayer, TextView provider, TextView title, ImageView image, TextView code, View copy, View descWrapper, TextView desc, TextView note, TextView copyright, View close, View closeFullscreen) {
    super(_bindingComponent, _root, _localFieldCount);
    this.detailLayer = detailLayer;
    this.provider = provider;
    this.title = title;
    this.image = image;
    this.code = code;
    this.copy = copy;
    this.descWrapper = descWrapper;
    this.desc = desc;
    this.note = note;
    this.copyright = copyright;
    this.close = close;
    this.closeFullscreen = closeFullscreen;
  }

  @NonNull
  public static LayoutGiftDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes no binding component; with attachToRoot false, a non-null root supplies only layout
    // parameters and the new tree is not added to it.
    return ViewDataBinding.<LayoutGiftDetailBinding>inflateInternal(inflater, R.layout.layout_gift_detail, root, attachToRoot, null);
  }
}
