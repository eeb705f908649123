/*
 * Gives typed access to four views of the fragment_home2 layout: a search bar view, a tab
 * RecyclerView, a ViewPager and an XTabLayout. It also provides static factories that inflate the
 * layout or bind to a view already inflated from it. The public factories pass DataBindingUtil's
 * default component on to the deprecated variants, which give ViewDataBinding the fragment_home2
 * layout id to build the binding.
 */
package ltd.deepblue.eip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;

import ltd.deepblue.eip.R;

/**
 * This class provides static methods and inflation utilities for data
 * binding.
 */
public abstract class FragmentHome2Binding extends ViewDataBinding {

  @NonNull
  public final View searchTopBar;

  @NonNull
  public final RecyclerView tabRecyclerView;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final XTabLayout tabLayout;

  /**
   * Views arrive from the subclass after lookup and are held in final fields, so each reference is
   * fixed once the binding exists.
   */
  protected FragmentHome2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      View searchTopBar, RecyclerView tabRecyclerView, ViewPager viewPager,
      XTabLayout tabLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.searchTopBar = searchTopBar;
    this.tabRecyclerView = tabRecyclerView;
    this.viewPager = viewPager;
    this.tabLayout = tabLayout;
  }

  /**
   * No parent and no attaching here, so the root gets no layout params from a container;
   * inflateLayoutAttached takes a parent when one exists.
   */
  @NonNull
  public static FragmentHome2Binding inflateLayout(@NonNull LayoutInflater inflater) {
    return inflateLayoutWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * A null root is allowed; attachToRoot matters only when a root is passed, and then the inflated
   * view is added to it.
   */
  @NonNull
  public static FragmentHome2Binding inflateLayoutAttached(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateLayoutWithOptions(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Reuses a view already inflated from fragment_home2 rather than inflating a new one.
   */
  public static FragmentHome2Binding bindView(@NonNull View view) {
    return bindViewWithComponent(view, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static FragmentHome2Binding inflateLayoutWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null parent and false flag leave the returned root view detached until the caller places
    // it.
    return ViewDataBinding.<FragmentHome2Binding>inflateInternal(inflater, R.layout.fragment_home2, null, false,
      component);
  }

  @NonNull
  @Deprecated
  public static FragmentHome2Binding inflateLayoutWithOptions(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentHome2Binding>inflateInternal(inflater, R.layout.fragment_home2, root, attachToRoot, component);
  }
  @Deprecated
  public static FragmentHome2Binding bindViewWithComponent(@NonNull View view,
      @Nullable Object component) {
    // The cast is valid only for a view inflated from fragment_home2, because bind chooses the
    // binding class from this layout id.
    return (FragmentHome2Binding)bind(component, view, R.layout.fragment_home2);
  }
}
