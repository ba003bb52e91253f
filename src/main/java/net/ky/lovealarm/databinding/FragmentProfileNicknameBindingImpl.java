/*
 * Builds a FragmentProfileNicknameBinding: mapBindings walks the root and fills a seven-slot array
 * using the six id-to-slot entries below. Slots 1 to 6 are then cast into the base fields and the
 * root is tagged.
 */
package net.ky.lovealarm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import net.ky.lovealarm.R;

public class FragmentProfileNicknameBindingImpl extends FragmentProfileNicknameBinding {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.back, 1);
    sViewsWithIds.put(R.id.confirm, 2);
    sViewsWithIds.put(R.id.image, 3);
    sViewsWithIds.put(R.id.edit_image, 4);
    sViewsWithIds.put(R.id.nick_name, 5);
    sViewsWithIds.put(R.id.clear, 6);
  }

  public FragmentProfileNicknameBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
  }

  private FragmentProfileNicknameBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 5 is R.id.nick_name and must be an EditText in the layout; otherwise this cast throws.
    super(bindingComponent, root, 0, (View) bindings[1], (View) bindings[2], (ImageView) bindings[3], (View) bindings[4], (EditText) bindings[5], (View) bindings[6]);
    setRootTag(root);
  }
}
