/*
 * Looks up the event popup's ten views by id in an inflated tree and passes them to
 * LayoutEventPopupBinding, then tags the root with this binding so the binding can be fetched from
 * the view later.
 */
package net.ky.lovealarm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import net.ky.lovealarm.R;

public class LayoutEventPopupBindingImpl extends LayoutEventPopupBinding {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.popup_layer, 1);
    sViewsWithIds.put(R.id.image, 2);
    sViewsWithIds.put(R.id.title, 3);
    sViewsWithIds.put(R.id.end_date, 4);
    sViewsWithIds.put(R.id.detail, 5);
    sViewsWithIds.put(R.id.close, 6);
    sViewsWithIds.put(R.id.popup_layer_close, 7);
    sViewsWithIds.put(R.id.detail_layer, 8);
    sViewsWithIds.put(R.id.detail_layer_content, 9);
    sViewsWithIds.put(R.id.detail_layer_close, 10);
  }

  public LayoutEventPopupBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The array has 11 slots because the largest index in sViewsWithIds is 10; each found view
    // sits at its id's index, and slot 0 is skipped.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
  }

  private LayoutEventPopupBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A field count of 0 matches StaticViewDataBinding, whose onFieldChange returns false; each
    // cast assumes the view class that the layout gives that id.
    super(bindingComponent, root, 0, (View) bindings[1], (ImageView) bindings[2], (TextView) bindings[3], (TextView) bindings[4], (View) bindings[5], (View) bindings[6], (View) bindings[7], (View) bindings[8], (ImageView) bindings[9], (View) bindings[10]);
    setRootTag(root);
  }
}
