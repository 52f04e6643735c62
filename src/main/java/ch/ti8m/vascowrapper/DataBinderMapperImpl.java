/*
 * Maps layout ids and layout names to data binding objects for this module. Its layout tables are
 * empty, so both getDataBinder overloads end in null and getLayoutId yields 0. collectDependencies
 * names the base adapters mapper as the one other mapper to consult. convertBrIdToString resolves
 * ids through InnerBrLookup.
 */
package ch.ti8m.vascowrapper;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  public DataBinderMapperImpl() {
  }

  public ViewDataBinding getDataBinder(DataBindingComponent mapper, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a missing key, and the table is empty, so this is 0 and the
    // tag check is skipped.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }

    return null;
  }

  public ViewDataBinding getDataBinder(DataBindingComponent mapper, View[] views, int layoutId) {
    // A null or empty views array returns null before views[0] is read.
    if (views != null && views.length != 0) {
      int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
      if (localizedLayoutId > 0) {
        Object tag = views[0].getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
      }

      return null;
    } else {
      return null;
    }
  }

  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);

    // Fully qualified because this class has the same simple name.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());

    return result;
  }

  public String convertBrIdToString(int id) {
    // Returns "_all" for id 0 and null for any other id, since SparseArray.get yields null on a
    // miss.
    return InnerBrLookup.sKeys.get(id);
  }

  public int getLayoutId(String layoutName) {
    if (layoutName == null) {
      return 0;
    }
    // The map is empty, so a name like "activity_main" finds null here and returns 0, the same
    // result as a null name.
    java.lang.Integer tmpVal = InnerLayoutIdLookup.sKeys.get(layoutName);
    return tmpVal == null ? 0 : tmpVal;
  }

  public static class InnerBrLookup {
    static final SparseArray<String> sKeys;

    static {
      sKeys = new SparseArray<String>(1);

      sKeys.put(0, "_all");
    }

    private InnerBrLookup() {
    }
  }


  public static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys;

    static {
      sKeys = new HashMap<String, Integer>(0);
    }

    private InnerLayoutIdLookup() {
    }
  }
}
