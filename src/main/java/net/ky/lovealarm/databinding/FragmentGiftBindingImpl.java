/*
 * Maps the gift layout's back, empty_gift and gift_list ids to slots 1 to 3, collects the views
 * with mapBindings and casts each slot into the matching FragmentGiftBinding field.
 */
package net.ky.lovealarm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import net.ky.lovealarm.R;

public class FragmentGiftBindingImpl extends FragmentGiftBinding {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.back, 1);
    sViewsWithIds.put(R.id.empty_gift, 2);
    sViewsWithIds.put(R.id.gift_list, 3);
  }

  public FragmentGiftBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Size 4 is slot 0 plus the three mapped slots; the array is built inside the this(...) call
    // because Java allows no statement before it.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  private FragmentGiftBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (View) bindings[1], (View) bindings[2], (RecyclerView) bindings[3]);
    setRootTag(root);
  }
}
