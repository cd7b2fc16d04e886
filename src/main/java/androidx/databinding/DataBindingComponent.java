package androidx.databinding;

/**
 * The app's binding component: it would hold the instance binding adapters, and this app's
 * layouts use none.
 */
public interface DataBindingComponent {
}
