/*
 * Exposes twelve views of the fragment_home layout as public final fields and offers static
 * factories that inflate the layout or bind to a view already inflated from it. The fields are
 * three custom header, top-bar and quick-start views, two RecyclerViews, four LinearLayouts, two
 * plain bar views and a SwipeRefreshLayout. The public factories supply DataBindingUtil's default
 * component and defer to the deprecated variants. Those variants pass the fragment_home layout id
 * to ViewDataBinding, which builds the binding.
 */
package ltd.deepblue.eip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.ui.fragment.main.home.view.AliHeaderView;
import ltd.deepblue.eip.ui.fragment.main.home.view.AliQuickStartView;
import ltd.deepblue.eip.ui.fragment.main.home.view.AliTopBarView;

/**
 * This class provides static methods and inflation utilities for data
 * binding.
 */
public abstract class FragmentHomeBinding extends ViewDataBinding {

  @NonNull
  public final AliTopBarView topBarView;

  @NonNull
  public final AliQuickStartView quickStartView;

  @NonNull
  public final RecyclerView gridMenuRecyclerView;

  @NonNull
  public final AliHeaderView headerView;

  /**
   * The four LinearLayout fields are filled by the subclass from the mBtnBig ids, one layout per
   * id.
   */
  @NonNull
  public final LinearLayout bigInvoiceTitleLayout;

  @NonNull
  public final LinearLayout bigReceiveInvoiceLayout;

  @NonNull
  public final LinearLayout bigScanLayout;

  @NonNull
  public final LinearLayout bigWxInvoiceLayout;

  @NonNull
  public final RecyclerView mainRecyclerView;

  /**
   * quickTopBar and searchTopBar are typed only as View, so callers must cast to use anything
   * beyond View's own methods.
   */
  @NonNull
  public final View quickTopBar;

  @NonNull
  public final View searchTopBar;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * The subclass passes views in this parameter order, which differs from their slot order in its
   * bindings array; adding a view means changing the fields, this signature and that call at the
   * same position.
   */
  protected FragmentHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AliTopBarView topBarView, AliQuickStartView quickStartView,
      RecyclerView gridMenuRecyclerView, AliHeaderView headerView,
      LinearLayout bigInvoiceTitleLayout, LinearLayout bigReceiveInvoiceLayout,
      LinearLayout bigScanLayout, LinearLayout bigWxInvoiceLayout, RecyclerView mainRecyclerView,
      View quickTopBar, View searchTopBar, SwipeRefreshLayout swipeRefreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.topBarView = topBarView;
    this.quickStartView = quickStartView;
    this.gridMenuRecyclerView = gridMenuRecyclerView;
    this.headerView = headerView;
    this.bigInvoiceTitleLayout = bigInvoiceTitleLayout;
    this.bigReceiveInvoiceLayout = bigReceiveInvoiceLayout;
    this.bigScanLayout = bigScanLayout;
    this.bigWxInvoiceLayout = bigWxInvoiceLayout;
    this.mainRecyclerView = mainRecyclerView;
    this.quickTopBar = quickTopBar;
    this.searchTopBar = searchTopBar;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  /**
   * Inflates detached with no parent, so the root gets no container layout params;
   * inflateLayoutAttached accepts a parent.
   */
  @NonNull
  public static FragmentHomeBinding inflateLayout(@NonNull LayoutInflater inflater) {
    return inflateLayoutWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * root may be null; attachToRoot only acts when a root is given, and then the inflated view is
   * added to it.
   */
  @NonNull
  public static FragmentHomeBinding inflateLayoutAttached(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateLayoutWithOptions(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps a view that already shows fragment_home instead of inflating a new one.
   */
  public static FragmentHomeBinding bindView(@NonNull View view) {
    return bindViewWithComponent(view, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static FragmentHomeBinding inflateLayoutWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // null and false leave the returned root view without a parent until the caller adds it.
    return ViewDataBinding.<FragmentHomeBinding>inflateInternal(inflater, R.layout.fragment_home, null, false,
      component);
  }

  @NonNull
  @Deprecated
  public static FragmentHomeBinding inflateLayoutWithOptions(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentHomeBinding>inflateInternal(inflater, R.layout.fragment_home, root, attachToRoot, component);
  }
  @Deprecated
  public static FragmentHomeBinding bindViewWithComponent(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for a view inflated from fragment_home, since bind selects the binding
    // class by this layout id.
    return (FragmentHomeBinding)bind(component, view, R.layout.fragment_home);
  }
}
