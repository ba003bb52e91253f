/*
 * Builds a FragmentThemeBinding by letting mapBindings gather nineteen views by id into a
 * twenty-slot array. Slots 1 to 19 are cast, all as plain View, into the base constructor before
 * the root is tagged.
 */
package net.ky.lovealarm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import net.ky.lovealarm.R;

public class FragmentThemeBindingImpl extends FragmentThemeBinding {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Slots follow the base constructor's parameter order: back is 1, setting_themeN is N + 2 and
    // switch_themeN is N + 11, so switch_theme8 lands in slot 19.
    sViewsWithIds.put(R.id.back, 1);
    sViewsWithIds.put(R.id.setting_theme0, 2);
    sViewsWithIds.put(R.id.setting_theme1, 3);
    sViewsWithIds.put(R.id.setting_theme2, 4);
    sViewsWithIds.put(R.id.setting_theme3, 5);
    sViewsWithIds.put(R.id.setting_theme4, 6);
    sViewsWithIds.put(R.id.setting_theme5, 7);
    sViewsWithIds.put(R.id.setting_theme6, 8);
    sViewsWithIds.put(R.id.setting_theme7, 9);
    sViewsWithIds.put(R.id.setting_theme8, 10);
    sViewsWithIds.put(R.id.switch_theme0, 11);
    sViewsWithIds.put(R.id.switch_theme1, 12);
    sViewsWithIds.put(R.id.switch_theme2, 13);
    sViewsWithIds.put(R.id.switch_theme3, 14);
    sViewsWithIds.put(R.id.switch_theme4, 15);
    sViewsWithIds.put(R.id.switch_theme5, 16);
    sViewsWithIds.put(R.id.switch_theme6, 17);
    sViewsWithIds.put(R.id.switch_theme7, 18);
    sViewsWithIds.put(R.id.switch_theme8, 19);
  }

  public FragmentThemeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Size 20 is the highest slot, 19, plus one for slot 0.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 20, null, sViewsWithIds));
  }

  private FragmentThemeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Every slot is cast to View, so any view type found for these ids is accepted.
    super(bindingComponent, root, 0, (View) bindings[1], (View) bindings[2], (View) bindings[3], (View) bindings[4], (View) bindings[5], (View) bindings[6], (View) bindings[7], (View) bindings[8], (View) bindings[9], (View) bindings[10], (View) bindings[11], (View) bindings[12], (View) bindings[13], (View) bindings[14], (View) bindings[15], (View) bindings[16], (View) bindings[17], (View) bindings[18], (View) bindings[19]);
    setRootTag(root);
  }
}
