/*
 * Builds the gift detail binding from an inflated root: twelve views are located by id, cast and
 * handed to LayoutGiftDetailBinding, and the root is tagged with the result.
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

public class LayoutGiftDetailBindingImpl extends LayoutGiftDetailBinding {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.detail_layer, 1);
    sViewsWithIds.put(R.id.provider, 2);
    sViewsWithIds.put(R.id.title, 3);
    sViewsWithIds.put(R.id.image, 4);
    sViewsWithIds.put(R.id.code, 5);
    sViewsWithIds.put(R.id.copy, 6);
    sViewsWithIds.put(R.id.desc_wrapper, 7);
    sViewsWithIds.put(R.id.desc, 8);
    sViewsWithIds.put(R.id.note, 9);
    sViewsWithIds.put(R.id.copyright, 10);
    sViewsWithIds.put(R.id.close, 11);
    sViewsWithIds.put(R.id.close_fullscreen, 12);
  }

  public LayoutGiftDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 13 is the highest index, 12, plus one; views sit at their ids' indices, for example
    // R.id.code at 5, and slot 0 is left unused here.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
  }

  private LayoutGiftDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each index read here must match sViewsWithIds, and each cast must match the view's class in
    // the layout, or construction fails with a ClassCastException.
    super(bindingComponent, root, 0, (View) bindings[1], (TextView) bindings[2], (TextView) bindings[3], (ImageView) bindings[4], (TextView) bindings[5], (View) bindings[6], (View) bindings[7], (TextView) bindings[8], (TextView) bindings[9], (TextView) bindings[10], (View) bindings[11], (View) bindings[12]);
    setRootTag(root);
  }
}
