// Stand-in for androidx.databinding's runtime (see DataBinderMapper): the component a mapper is handed.
package androidx.databinding;

public interface DataBindingComponent {
}
