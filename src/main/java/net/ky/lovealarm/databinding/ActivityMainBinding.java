/*
 * Holds typed references to the main screen's DrawerLayout and SideMenuLayout, fixed once in the
 * constructor; ActivityMainBindingImpl finds the views and passes them in.
 */
package net.ky.lovealarm.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import net.ky.lovealarm.views.sidemenu.SideMenuLayout;

public abstract class ActivityMainBinding extends StaticViewDataBinding {
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final SideMenuLayout sideMenu;

  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount, DrawerLayout drawerLayout, SideMenuLayout sideMenu) {
    super(_bindingComponent, _root, _localFieldCount);
    this.drawerLayout = drawerLayout;
    this.sideMenu = sideMenu;
  }
}
