// Stand-in for the AndroidX data binding runtime (androidx.databinding): the component handed to bindings.
package androidx.databinding;

/**
 * Holds instance binding adapters in the real runtime; the app declares none, so it has no members.
 */
public interface DataBindingComponent {
}
