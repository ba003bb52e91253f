/*
 * Builds a FragmentJoinBinding in three steps: sViewsWithIds assigns the thirteen join view ids to
 * slots 1 to 13, mapBindings fills a fourteen-slot array from the view tree, and the private
 * constructor casts each slot into the base constructor before tagging the root.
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

public class FragmentJoinBindingImpl extends FragmentJoinBinding {
  /**
   * Filled once by the static block when the class loads and only read afterwards; every instance
   * of this class shares it.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.all, 1);
    sViewsWithIds.put(R.id.check_all, 2);
    sViewsWithIds.put(R.id.check_necessary, 3);
    sViewsWithIds.put(R.id.check_option, 4);
    sViewsWithIds.put(R.id.confirm, 5);
    sViewsWithIds.put(R.id.confirm_layout, 6);
    sViewsWithIds.put(R.id.display_title, 7);
    sViewsWithIds.put(R.id.image, 8);
    sViewsWithIds.put(R.id.necessary, 9);
    sViewsWithIds.put(R.id.necessary_terms, 10);
    sViewsWithIds.put(R.id.nick_name, 11);
    sViewsWithIds.put(R.id.option, 12);
    sViewsWithIds.put(R.id.success_layout, 13);
  }

  public FragmentJoinBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, null, sViewsWithIds));
  }

  private FragmentJoinBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot n holds the view for the nth id put above; for example, slot 5 is R.id.confirm cast to
    // TextView. Reordering either list without the other mixes up the fields or fails a cast.
    super(bindingComponent, root, 0, (View) bindings[1], (View) bindings[2], (View) bindings[3], (View) bindings[4], (TextView) bindings[5], (View) bindings[6], (TextView) bindings[7], (ImageView) bindings[8], (View) bindings[9], (View) bindings[10], (TextView) bindings[11], (View) bindings[12], (View) bindings[13]);
    setRootTag(root);
  }
}
