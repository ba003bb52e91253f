/*
 * Builds a FragmentLovealarmBinding by mapping eleven view ids to slots 1 to 11. mapBindings
 * collects the views into a twelve-slot array, each slot is cast into the base constructor, and
 * then the root is tagged.
 */
package net.ky.lovealarm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.airbnb.lottie.LottieAnimationView;
import net.ky.lovealarm.R;
import net.ky.lovealarm.views.lovealarm.HeartBoard;

public class FragmentLovealarmBindingImpl extends FragmentLovealarmBinding {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // The key is the resource id and the value is the slot index in the array mapBindings returns;
    // for example, a view with id heart_board ends up in slot 4 and is cast to HeartBoard.
    sViewsWithIds.put(R.id.alternative_background, 1);
    sViewsWithIds.put(R.id.background, 2);
    sViewsWithIds.put(R.id.background_gradient, 3);
    sViewsWithIds.put(R.id.heart_board, 4);
    sViewsWithIds.put(R.id.heart_count, 5);
    sViewsWithIds.put(R.id.heart_empty, 6);
    sViewsWithIds.put(R.id.heart_ripple, 7);
    sViewsWithIds.put(R.id.heart_scanning, 8);
    sViewsWithIds.put(R.id.menu, 9);
    sViewsWithIds.put(R.id.menu_new_icon, 10);
    sViewsWithIds.put(R.id.share_link, 11);
  }

  public FragmentLovealarmBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
  }

  private FragmentLovealarmBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A layout with no menu_new_icon view leaves slot 10 null, which the base field accepts
    // because it is @Nullable.
    super(bindingComponent, root, 0, (VideoView) bindings[1], (ImageView) bindings[2], (View) bindings[3], (HeartBoard) bindings[4], (TextView) bindings[5], (View) bindings[6], (LottieAnimationView) bindings[7], (ImageView) bindings[8], (View) bindings[9], (View) bindings[10], (View) bindings[11]);
    setRootTag(root);
  }
}
