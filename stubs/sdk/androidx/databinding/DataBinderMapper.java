// Stand-in for androidx.databinding's runtime (androidx.databinding:databinding-runtime, not served on the
// reachable registries): the base of the data-binding mappers (the app's and the token library's
// DataBinderMapperImpl), with the member they override.
package androidx.databinding;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
    /** The mappers this one falls back on: none, unless a mapper names them. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
