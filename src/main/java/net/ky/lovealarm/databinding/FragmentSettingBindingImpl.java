/*
 * Builds a FragmentSettingBinding by mapping ten view ids to slots 1 to 10. mapBindings fills an
 * eleven-slot array, each slot is cast into the base constructor, and then the root is tagged with
 * this binding.
 */
package net.ky.lovealarm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import net.ky.lovealarm.R;

public class FragmentSettingBindingImpl extends FragmentSettingBinding {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // The ids and slots must stay in step with the casts below; for example, R.id.version goes to
    // slot 8, the one slot cast to TextView.
    sViewsWithIds.put(R.id.back, 1);
    sViewsWithIds.put(R.id.notice_heart, 2);
    sViewsWithIds.put(R.id.switch_heart, 3);
    sViewsWithIds.put(R.id.setting_theme, 4);
    sViewsWithIds.put(R.id.opensource, 5);
    sViewsWithIds.put(R.id.service_terms, 6);
    sViewsWithIds.put(R.id.service_privacy, 7);
    sViewsWithIds.put(R.id.version, 8);
    sViewsWithIds.put(R.id.logout, 9);
    sViewsWithIds.put(R.id.exit, 10);
  }

  public FragmentSettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The array size, 11, is one more than the highest slot used.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
  }

  private FragmentSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (View) bindings[1], (View) bindings[2], (View) bindings[3], (View) bindings[4], (View) bindings[5], (View) bindings[6], (View) bindings[7], (TextView) bindings[8], (View) bindings[9], (View) bindings[10]);
    setRootTag(root);
  }
}
