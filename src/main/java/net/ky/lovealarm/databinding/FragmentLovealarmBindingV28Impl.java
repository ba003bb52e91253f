package net.ky.lovealarm.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** layout-v28 variant named by the mapper; the same views as FragmentLovealarmBindingImpl. */
public class FragmentLovealarmBindingV28Impl extends FragmentLovealarmBindingImpl {
  public FragmentLovealarmBindingV28Impl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root);
  }
}
