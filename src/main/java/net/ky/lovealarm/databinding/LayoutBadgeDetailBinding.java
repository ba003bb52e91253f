/*
 * Binding type for the badge detail layout with its image, title, desc and close views, plus a
 * static inflate that creates the layout together with its binding.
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

public abstract class LayoutBadgeDetailBinding extends StaticViewDataBinding {
  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView desc;

  @NonNull
  public final View close;

  protected LayoutBadgeDetailBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView image, TextView title, TextView desc, View close) {
    super(_bindingComponent, _root, _localFieldCount);
    this.image = image;
    this.title = title;
    this.desc = desc;
    this.close = close;
  }

  @NonNull
  public static LayoutBadgeDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // inflateInternal inflates R.layout.layout_badge_detail, attaching it to root only when
    // attachToRoot is true, and returns the binding for that layout. The final null is the binding
    // component, so none is supplied.
    return ViewDataBinding.<LayoutBadgeDetailBinding>inflateInternal(inflater, R.layout.layout_badge_detail, root, attachToRoot, null);
  }
}
