/*
 * Creates the login binding by running mapBindings over the root with a one-slot array and no id
 * table, ignoring the result, then tagging the root with this binding.
 */
package net.ky.lovealarm.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class FragmentLoginBindingImpl extends FragmentLoginBinding {
  public FragmentLoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
  }

  private FragmentLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    setRootTag(root);
  }
}
