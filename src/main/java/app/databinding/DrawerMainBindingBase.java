/*
 * Holds final references to a drawer layout, its navigation view, a header text and the binding of
 * the main content layout included in it. The constructor initialises ViewDataBinding and then
 * stores each one.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

public abstract class DrawerMainBindingBase extends ViewDataBinding {
  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * This is a nested binding object rather than a view; its views are reached through it.
   */
  @NonNull
  public final ActivityMainBinding mainLayout;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final TextView headerText;

  protected DrawerMainBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      DrawerLayout drawerLayout, ActivityMainBinding mainLayout, NavigationView navigationView,
      TextView headerText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.drawerLayout = drawerLayout;
    this.mainLayout = mainLayout;
    this.navigationView = navigationView;
    this.headerText = headerText;
  }
}
