/*
 * Binding type for the notice screen, exposing its back view and the notice RecyclerView, both
 * final and assigned once in the constructor.
 */
package net.ky.lovealarm.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FragmentNoticeBinding extends StaticViewDataBinding {
  @NonNull
  public final View back;

  @NonNull
  public final RecyclerView noticeList;

  protected FragmentNoticeBinding(Object _bindingComponent, View _root, int _localFieldCount, View back, RecyclerView noticeList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.back = back;
    this.noticeList = noticeList;
  }
}
