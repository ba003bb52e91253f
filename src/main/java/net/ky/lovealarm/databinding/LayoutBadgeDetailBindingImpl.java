/*
 * Binds the badge detail layout: views found by id under an inflated root are cast to their
 * declared types and handed to the base binding, which stores them.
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

public class LayoutBadgeDetailBindingImpl extends LayoutBadgeDetailBinding {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.image, 1);
    sViewsWithIds.put(R.id.title, 2);
    sViewsWithIds.put(R.id.desc, 3);
    sViewsWithIds.put(R.id.close, 4);
  }

  public LayoutBadgeDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings fills an array of 5 slots, one past the highest index 4, putting each view whose
    // id is a key of sViewsWithIds at that key's index; slot 0 is not read.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
  }

  private LayoutBadgeDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (ImageView) bindings[1], (TextView) bindings[2], (TextView) bindings[3], (View) bindings[4]);
    setRootTag(root);
  }
}
