/* Stand-in for the data-binding runtime library (only its baseLibrary is served here). */
package android.databinding;

public interface DataBindingComponent {
}
