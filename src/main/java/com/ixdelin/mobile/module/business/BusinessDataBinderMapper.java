/*
 * Maps no layouts of its own for data binding: both getDataBinder overloads return null, and both
 * lookup tables are empty. Its working part is collectDependencies, which lists three other
 * mappers for the data binding framework to consult.
 */
package com.ixdelin.mobile.module.business;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixdelin.mobile.module.common.CommonDataBinderMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BusinessDataBinderMapper extends DataBinderMapper {
  private static final SparseIntArray layoutsRequiringTag
      = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,
      View view, int layoutId) {

    // layoutsRequiringTag is empty, so SparseIntArray.get returns its default of 0 and this check
    // never throws; an entry above 0 would require the root view to carry a tag.
    if (layoutsRequiringTag.get(layoutId) > 0) {
      if (view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }

    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,
      View[] views, int layoutId) {
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both map to 0; the null check on tmpVal also keeps unboxing
    // from failing.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = ViewIdLookup.nameToId.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }
  
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The initial capacity of 3 matches the three mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new CommonDataBinderMapper());
    return result;
  }

   private static class ViewIdLookup {
    static final HashMap<String, Integer> nameToId = new HashMap<String, Integer>(0);
  }
}
