/*
 * Builds an ActivityMainBinding by letting mapBindings collect views into a two-slot array, then
 * casting the slots into the base fields.
 */
package net.ky.lovealarm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.drawerlayout.widget.DrawerLayout;
import net.ky.lovealarm.R;
import net.ky.lovealarm.views.sidemenu.SideMenuLayout;

public class ActivityMainBindingImpl extends ActivityMainBinding {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.side_menu, 1);
  }

  public ActivityMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
  }

  private ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 0 is not in sViewsWithIds but is cast to DrawerLayout, so whatever mapBindings puts
    // there must be one, or the cast throws.
    super(bindingComponent, root, 0, (DrawerLayout) bindings[0], (SideMenuLayout) bindings[1]);
    setRootTag(root);
  }
}
