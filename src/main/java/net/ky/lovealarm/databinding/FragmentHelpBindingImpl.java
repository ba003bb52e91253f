/*
 * Finds the help layout's content_view through mapBindings, which puts it in slot 1 as
 * sViewsWithIds says, and hands it to FragmentHelpBinding before tagging the root.
 */
package net.ky.lovealarm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import net.ky.lovealarm.R;

public class FragmentHelpBindingImpl extends FragmentHelpBinding {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.content_view, 1);
  }

  public FragmentHelpBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
  }

  private FragmentHelpBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The layout must contain content_view, because an id that mapBindings does not find leaves
    // its slot null.
    super(bindingComponent, root, 0, (View) bindings[1]);
    setRootTag(root);
  }
}
