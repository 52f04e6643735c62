// Stand-in for androidx.databinding's runtime (see DataBinderMapper): the type of the bindings a mapper
// returns; no layout of the project is data-bound.
package androidx.databinding;

public abstract class ViewDataBinding {
}
