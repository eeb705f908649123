package androidx.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;

/**
 * Stand-in for androidx.databinding (the data-binding runtime is not served): inflates or binds a
 * layout and creates its binding class. The class for layout "fragment_home" is
 * ltd.deepblue.eip.databinding.FragmentHomeBindingImpl when that exists, otherwise
 * FragmentHomeBinding, built through its (DataBindingComponent, View) constructor. A layout
 * without a binding class gives null, as a layout without data binding does.
 */
public class DataBindingUtil {

    private static final String BINDING_PACKAGE = "ltd.deepblue.eip.databinding.";

    private static final String LAYOUT_TAG_PREFIX = "layout/";

    private static DataBindingComponent sDefaultComponent = null;

    private DataBindingUtil() {
    }

    public static DataBindingComponent getDefaultComponent() {
        return sDefaultComponent;
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
                                                        ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, sDefaultComponent);
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
                                                        ViewGroup parent, boolean attachToParent,
                                                        DataBindingComponent bindingComponent) {
        boolean useChildren = parent != null && attachToParent;
        int startChildren = useChildren ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (useChildren) {
            return bindToAddedViews(bindingComponent, parent, startChildren, layoutId);
        }
        return bind(bindingComponent, view, layoutId);
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        return bindToAddedViews(sDefaultComponent, content, 0, layoutId);
    }

    /**
     * Returns the binding the root already has. Otherwise the layout is read from the root's tag
     * "layout/NAME_0", the tag the data-binding compiler gives a layout's root.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(View root) {
        ViewDataBinding existing = ViewDataBinding.getBinding(root);
        if (existing != null) {
            return (T) existing;
        }
        Object tag = root.getTag();
        if (!(tag instanceof String) || !((String) tag).startsWith(LAYOUT_TAG_PREFIX)
                || ((String) tag).lastIndexOf('_') <= LAYOUT_TAG_PREFIX.length()) {
            throw new IllegalArgumentException("View is not a binding layout: tag " + tag);
        }
        String name = (String) tag;
        return create(sDefaultComponent, root,
                name.substring(LAYOUT_TAG_PREFIX.length(), name.lastIndexOf('_')));
    }

    static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root,
                                              int layoutId) {
        return create(bindingComponent, root,
                root.getContext().getResources().getResourceEntryName(layoutId));
    }

    private static <T extends ViewDataBinding> T bindToAddedViews(
            DataBindingComponent bindingComponent, ViewGroup parent, int startChildren,
            int layoutId) {
        int childrenAdded = parent.getChildCount() - startChildren;
        if (childrenAdded != 1) {
            // Only a <merge> root adds several views; no layout of the app has one.
            throw new IllegalStateException("layout " + layoutId + " added " + childrenAdded
                    + " views, a binding needs one root");
        }
        return bind(bindingComponent, parent.getChildAt(startChildren), layoutId);
    }

    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T create(DataBindingComponent bindingComponent,
                                                        View root, String layoutName) {
        Class<?> bindingClass = findBindingClass(layoutName);
        if (bindingClass == null) {
            return null;
        }
        try {
            return (T) bindingClass.getConstructor(DataBindingComponent.class, View.class)
                    .newInstance(bindingComponent, root);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException("binding " + bindingClass.getName() + " failed", cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(bindingClass.getName()
                    + " has no public (DataBindingComponent, View) constructor", e);
        }
    }

    /**
     * "activity_search1" becomes ActivitySearch1Binding: each part between underscores starts with
     * a capital.
     */
    private static Class<?> findBindingClass(String layoutName) {
        StringBuilder name = new StringBuilder(BINDING_PACKAGE);
        for (String part : layoutName.split("_")) {
            if (!part.isEmpty()) {
                name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        name.append("Binding");
        ClassLoader loader = DataBindingUtil.class.getClassLoader();
        for (String candidate : new String[]{name + "Impl", name.toString()}) {
            try {
                Class<?> found = Class.forName(candidate, false, loader);
                if (ViewDataBinding.class.isAssignableFrom(found)
                        && !Modifier.isAbstract(found.getModifiers())) {
                    return found;
                }
            } catch (ClassNotFoundException e) {
                // Tried next: the Impl is optional, and a layout may have no binding at all.
            }
        }
        return null;
    }
}
