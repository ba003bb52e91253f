/*
 * Collects the six profile image views with mapBindings, guided by sViewsWithIds, into a
 * seven-slot array, then casts slots 1 to 6 into FragmentProfileImageBinding before tagging the
 * root with this binding.
 */
package net.ky.lovealarm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import net.ky.lovealarm.R;

public class FragmentProfileImageBindingImpl extends FragmentProfileImageBinding {
  /**
   * Built once when the class loads and shared by every instance; each entry sends one view id to
   * its slot, for example account_profile to slot 4.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.back, 1);
    sViewsWithIds.put(R.id.confirm, 2);
    sViewsWithIds.put(R.id.image, 3);
    sViewsWithIds.put(R.id.account_profile, 4);
    sViewsWithIds.put(R.id.account_profile_select, 5);
    sViewsWithIds.put(R.id.character_list, 6);
  }

  public FragmentProfileImageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
  }

  private FragmentProfileImageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (View) bindings[1], (View) bindings[2], (ImageView) bindings[3], (ImageView) bindings[4], (View) bindings[5], (RecyclerView) bindings[6]);
    setRootTag(root);
  }
}
