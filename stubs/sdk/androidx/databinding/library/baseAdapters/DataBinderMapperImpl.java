// Stand-in for androidx.databinding's base adapters (androidx.databinding:databinding-adapters, not served
// on the reachable registries): their mapper, which the app's and the token library's mappers fall back on.
package androidx.databinding.library.baseAdapters;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
