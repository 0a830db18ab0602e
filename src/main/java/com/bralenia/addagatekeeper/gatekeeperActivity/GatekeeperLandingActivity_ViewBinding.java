/*
 * Wires a GatekeeperLandingActivity to its layout through Butter Knife. The constructor looks up
 * each required view under the given root, stores it in the activity's fields, and attaches click
 * handlers that call openDrawer and updateApp. unbind reverses this: it clears the fields,
 * detaches both listeners, and may run only once per instance. The two click-source fields exist
 * only so unbind can reach the views whose listeners it must remove.
 */
package com.bralenia.addagatekeeper.gatekeeperActivity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.customViews.NetworkInfoView;
import com.bralenia.addagatekeeper.customWidgets.ApartmentAddaViewPager;
import com.bralenia.addagatekeeper.views.StatusBarInsetLayout;

public class GatekeeperLandingActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which sets it to null; a null value marks the bindings as already cleared.
   */
  private GatekeeperLandingActivity target;

  /**
   * Raw nav icon view, kept so unbind can detach its click listener, which captures the activity.
   */
  private View navIconViewSource;

  private View updateButtonSource;

  /**
   * Each lookup passes a description that Butter Knife puts in its error when source lacks a
   * required id or the view has another type. A layout missing any of these ids therefore fails
   * here, not later with a null field.
   */
  @UiThread
  public GatekeeperLandingActivity_ViewBinding(final GatekeeperLandingActivity target,
      View source) {
    this.target = target;

    View view;
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", StatusBarInsetLayout.class);
    target.networkInfoView = Utils.findRequiredViewAsType(source, R.id.network_info_view, "field 'networkInfoView'", NetworkInfoView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    target.clockTv = Utils.findRequiredViewAsType(source, R.id.clock_time, "field 'clockTv'", TextView.class);
    target.batteryPercentTv = Utils.findRequiredViewAsType(source, R.id.text_battery_percent, "field 'batteryPercentTv'", TextView.class);
    target.batteryLevelIv = Utils.findRequiredViewAsType(source, R.id.image_battery_level, "field 'batteryLevelIv'", ImageView.class);
    target.signalStatusIv = Utils.findRequiredViewAsType(source, R.id.wifi_signal_status, "field 'signalStatusIv'", ImageView.class);
    target.menuListView = Utils.findRequiredViewAsType(source, R.id.right_drawer_listview, "field 'menuListView'", RecyclerView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ApartmentAddaViewPager.class);
    target.moduleTabLayout = Utils.findRequiredViewAsType(source, R.id.module_tab_layout, "field 'moduleTabLayout'", TabLayout.class);
    target.subModuleTabLayout = Utils.findRequiredViewAsType(source, R.id.sub_module_tab_layout, "field 'subModuleTabLayout'", TabLayout.class);
    // Looked up untyped first and cast separately because the same view is needed both as the
    // typed field and as the listener source.
    view = Utils.findRequiredView(source, R.id.nav_icon, "field 'navIconView' and method 'openDrawer'");
    target.navIconView = Utils.castView(view, R.id.nav_icon, "field 'navIconView'", ImageView.class);
    navIconViewSource = view;
    // The debouncing listener drops repeat clicks that arrive before the main thread's next loop,
    // so a double tap opens the drawer once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openDrawer();
      }
    });
    target.versionTv = Utils.findRequiredViewAsType(source, R.id.version_text_view, "field 'versionTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.update_button, "field 'updateButton' and method 'updateApp'");
    target.updateButton = Utils.castView(view, R.id.update_button, "field 'updateButton'", Button.class);
    updateButtonSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike openDrawer, updateApp receives the clicked view.
        target.updateApp(p0);
      }
    });
    target.lastUpdatedTv = Utils.findRequiredViewAsType(source, R.id.last_update_time_text_view, "field 'lastUpdatedTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GatekeeperLandingActivity target = this.target;
    // A second call to unbind throws instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its references to the view tree.
    target.root = null;
    target.networkInfoView = null;
    target.mToolbar = null;
    target.drawerLayout = null;
    target.clockTv = null;
    target.batteryPercentTv = null;
    target.batteryLevelIv = null;
    target.signalStatusIv = null;
    target.menuListView = null;
    target.viewPager = null;
    target.moduleTabLayout = null;
    target.subModuleTabLayout = null;
    target.navIconView = null;
    target.versionTv = null;
    target.updateButton = null;
    target.lastUpdatedTv = null;

    // Detaching the listeners stops the retained views from holding closures that call back into
    // the activity.
    navIconViewSource.setOnClickListener(null);
    navIconViewSource = null;
    updateButtonSource.setOnClickListener(null);
    updateButtonSource = null;
  }
}
