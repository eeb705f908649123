package androidx.databinding;

/**
 * Stand-in for androidx.databinding (the data-binding runtime is not served): the component that
 * binding classes are created with. The app declares no binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
