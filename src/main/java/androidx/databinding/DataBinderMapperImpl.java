package androidx.databinding;

/** The mapper DataBindingUtil loads by name: the app's own layouts. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  /**
   * Adds the app's own mapper, which the merged mapper asks alongside any others it holds.
   */
  DataBinderMapperImpl() {
    addMapper(new com.nordanex.thor.DataBinderMapperImpl());
  }
}
