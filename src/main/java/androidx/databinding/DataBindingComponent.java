package androidx.databinding;

/**
 * The app declares no instance binding adapters, so the component has no getters; bindings are
 * handed null or this empty type.
 */
public interface DataBindingComponent {
}
