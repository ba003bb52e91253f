/*
 * Gives the gift screen typed access to its back, emptyGift and giftList views, each set once by
 * the constructor from what FragmentGiftBindingImpl passes.
 */
package net.ky.lovealarm.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FragmentGiftBinding extends StaticViewDataBinding {
  @NonNull
  public final View back;

  @NonNull
  public final View emptyGift;

  @NonNull
  public final RecyclerView giftList;

  protected FragmentGiftBinding(Object _bindingComponent, View _root, int _localFieldCount, View back, View emptyGift, RecyclerView giftList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.back = back;
    this.emptyGift = emptyGift;
    this.giftList = giftList;
  }
}
