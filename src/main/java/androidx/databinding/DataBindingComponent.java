package androidx.databinding;

/**
 * The interface that the data binding compiler generates for the app; it holds a getter for each
 * binding adapter class with instance methods, and this app has none.
 */
public interface DataBindingComponent {
}
