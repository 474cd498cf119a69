package androidx.databinding;

/**
 * The component type the data-binding runtime passes around; the app has no binding adapters that
 * need an instance, so it has no members.
 */
public interface DataBindingComponent {
}
