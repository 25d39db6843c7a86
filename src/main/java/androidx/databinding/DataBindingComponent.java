package androidx.databinding;

/**
 * The app's binding-adapter component, which the data binding compiler writes in an app and the
 * runtime's ViewDataBinding refers to; the app's layouts use no binding adapters, so it is empty.
 */
public interface DataBindingComponent {
}
