/*
 * Builds a FragmentProfileBinding by putting seven view ids into slots 1 to 7. mapBindings fills
 * an eight-slot array from the view tree, the slots are cast into the base constructor, and the
 * root is tagged afterwards.
 */
package net.ky.lovealarm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import net.ky.lovealarm.R;

public class FragmentProfileBindingImpl extends FragmentProfileBinding {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.back, 1);
    sViewsWithIds.put(R.id.edit, 2);
    sViewsWithIds.put(R.id.photo, 3);
    sViewsWithIds.put(R.id.nick_name, 4);
    sViewsWithIds.put(R.id.hearts, 5);
    sViewsWithIds.put(R.id.desc_member_id, 6);
    sViewsWithIds.put(R.id.badge_list, 7);
  }

  public FragmentProfileBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
  }

  private FragmentProfileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each cast must match the view type in the layout; for example, slot 3 (R.id.photo) must be
    // an ImageView and slot 7 a RecyclerView, or construction throws ClassCastException.
    super(bindingComponent, root, 0, (View) bindings[1], (View) bindings[2], (ImageView) bindings[3], (TextView) bindings[4], (TextView) bindings[5], (TextView) bindings[6], (RecyclerView) bindings[7]);
    setRootTag(root);
  }
}
