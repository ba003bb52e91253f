/*
 * Creates the side menu binding: views under root are gathered by id, cast to the types
 * LayoutSideMenuBinding expects, and the root is tagged so the binding can be fetched from the
 * view.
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

public class LayoutSideMenuBindingImpl extends LayoutSideMenuBinding {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.btn_close, 1);
    sViewsWithIds.put(R.id.profile_layout, 2);
    sViewsWithIds.put(R.id.img_profile, 3);
    sViewsWithIds.put(R.id.nick_name, 4);
    sViewsWithIds.put(R.id.layout_notice, 5);
    sViewsWithIds.put(R.id.ico_notice_new, 6);
    sViewsWithIds.put(R.id.layout_gift, 7);
    sViewsWithIds.put(R.id.ico_gift_new, 8);
    sViewsWithIds.put(R.id.layout_original_webtoon, 9);
    sViewsWithIds.put(R.id.layout_setting, 10);
    sViewsWithIds.put(R.id.event_banner, 11);
  }

  public LayoutSideMenuBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The array size of 12 is one past the largest index, 11 for event_banner; an id absent from
    // the tree leaves its slot null.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
  }

  private LayoutSideMenuBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // bindings[0] is skipped because no id maps to it; the 0 argument means this binding observes
    // no fields.
    super(bindingComponent, root, 0, (View) bindings[1], (View) bindings[2], (ImageView) bindings[3], (TextView) bindings[4], (View) bindings[5], (View) bindings[6], (View) bindings[7], (View) bindings[8], (View) bindings[9], (View) bindings[10], (ImageView) bindings[11]);
    setRootTag(root);
  }
}
