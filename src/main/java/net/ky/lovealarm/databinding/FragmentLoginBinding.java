/*
 * Binding type for the login layout with no view fields; it only passes its arguments to its
 * superclass.
 */
package net.ky.lovealarm.databinding;

import android.view.View;

public abstract class FragmentLoginBinding extends StaticViewDataBinding {
  protected FragmentLoginBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
