package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by this name: it hands on to the app's own mapper (and, through its
 * dependencies, to the library mappers).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new de.cyverix.app.DataBinderMapperImpl());
  }
}
