/*
 * Binding type for the splash layout; it declares no view fields and passes its arguments to its
 * superclass.
 */
package net.ky.lovealarm.databinding;

import android.view.View;

public abstract class ActivitySplashBinding extends StaticViewDataBinding {
  protected ActivitySplashBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
