/*
 * Maps the two selfie layouts to their data-binding classes in both directions. The internal codes
 * 1 and 2 stand for those layouts: getDataBinder turns a layout resource id into a code, checks
 * the root view's tag and then constructs the matching binding, while getLayoutId goes from a tag
 * string back to the resource id. collectDependencies names the library's base adapters mapper as
 * this mapper's one dependency.
 */
package de.cyverix.app;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import de.cyverix.app.databinding.ActivitySelfiePreviewBindingImpl;
import de.cyverix.app.databinding.ActivitySelfieShareBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYSELFIEPREVIEW = 1;

  private static final int LAYOUT_ACTIVITYSELFIESHARE = 2;

  /**
   * SparseIntArray.get returns 0 for an absent key, so 0 means the layout is not one of these two,
   * which is why the codes start at 1.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(de.cyverix.app.R.layout.activity_selfie_preview, LAYOUT_ACTIVITYSELFIEPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(de.cyverix.app.R.layout.activity_selfie_share, LAYOUT_ACTIVITYSELFIESHARE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For example, any other layout id yields 0 here and the method returns null without reading
    // the tag.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYSELFIEPREVIEW: {
          // The tag must equal this exact string, including the "_0" suffix; any other non-null
          // tag throws IllegalArgumentException instead of returning null.
          if ("layout/activity_selfie_preview_0".equals(tag)) {
            return new ActivitySelfiePreviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_selfie_preview is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSELFIESHARE: {
          if ("layout/activity_selfie_share_0".equals(tag)) {
            return new ActivitySelfieShareBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_selfie_share is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // A tag absent from the map yields null and is reported as 0, just like a null tag.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup; for both layouts here this overload
    // ends in null once the tag is present.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for absent keys, so any id other than 0 gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }

    private InnerBrLookup() {}
  }

  public static class InnerLayoutIdLookup {
    /**
     * Holds the reverse of INTERNAL_LAYOUT_ID_LOOKUP's keys: tag strings mapped to layout resource
     * ids for getLayoutId.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/activity_selfie_preview_0", de.cyverix.app.R.layout.activity_selfie_preview);
      sKeys.put("layout/activity_selfie_share_0", de.cyverix.app.R.layout.activity_selfie_share);
    }

    private InnerLayoutIdLookup() {}
  }
}
