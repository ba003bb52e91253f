/*
 * Holds the ten views of the event popup layout as final fields. The layout has no variables, so
 * binding work falls to StaticViewDataBinding's empty overrides. inflate creates an instance, and
 * the protected constructor fills the fields from views that its subclass looks up.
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

public abstract class LayoutEventPopupBinding extends StaticViewDataBinding {
  @NonNull
  public final View popupLayer;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView endDate;

  @NonNull
  public final View detail;

  @NonNull
  public final View close;

  @NonNull
  public final View popupLayerClose;

  @NonNull
  public final View detailLayer;

  @NonNull
  public final ImageView detailLayerContent;

  @NonNull
  public final View detailLayerClose;

  /**
   * Argument order must follow the index order in LayoutEventPopupBindingImpl's id map, from
   * popupLayer at 1 through detailLayerClose at 10; otherwise views land in the wrong fields or a
   * cast fails.
   */
  protected LayoutEventPopupBinding(Object _bindingComponent, View _root, int _localFieldCount, View popupLayer, ImageView image, TextView title, TextView endDate, View detail, View close, View popupLayerClose, View detailLayer, ImageView detailLayerContent, View detailLayerClose) {
    super(_bindingComponent, _root, _localFieldCount);
    this.popupLayer = popupLayer;
    this.image = image;
    this.title = title;
    this.endDate = endDate;
    this.detail = detail;
    this.close = close;
    this.popupLayerClose = popupLayerClose;
    this.detailLayer = detailLayer;
    this.detailLayerContent = detailLayerContent;
    this.detailLayerClose = detailLayerClose;
  }

  @NonNull
  public static LayoutEventPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates through DataBindingUtil with no binding component; when attachToRoot is false, a
    // given root only lends its layout parameters to the new view.
    return ViewDataBinding.<LayoutEventPopupBinding>inflateInternal(inflater, R.layout.layout_event_popup, root, attachToRoot, null);
  }
}
