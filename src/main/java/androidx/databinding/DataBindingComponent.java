package androidx.databinding;

/**
 * What data binding's compiler generates for an app whose binding adapters are all static: an empty component
 * interface, passed through the bindings.
 */
public interface DataBindingComponent {
}
