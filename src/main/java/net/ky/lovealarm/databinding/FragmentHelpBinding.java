/*
 * Binding type for the help layout, exposing one view, contentView, assigned once in the
 * constructor.
 */
package net.ky.lovealarm.databinding;

import android.view.View;
import androidx.annotation.NonNull;

public abstract class FragmentHelpBinding extends StaticViewDataBinding {
  @NonNull
  public final View contentView;

  protected FragmentHelpBinding(Object _bindingComponent, View _root, int _localFieldCount, View contentView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentView = contentView;
  }
}
