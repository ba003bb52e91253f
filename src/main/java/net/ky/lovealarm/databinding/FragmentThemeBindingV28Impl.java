package net.ky.lovealarm.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** layout-v28 variant named by the mapper; the same views as FragmentThemeBindingImpl. */
public class FragmentThemeBindingV28Impl extends FragmentThemeBindingImpl {
  public FragmentThemeBindingV28Impl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root);
  }
}
