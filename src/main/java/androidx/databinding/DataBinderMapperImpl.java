package androidx.databinding;

/**
 * The mapper DataBindingUtil creates by this exact name. It hands every lookup to the app's
 * mapper, which adds the base adapters' mapper through collectDependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    // Fully qualified because its simple name is the same as this class's.
    addMapper(new com.gartetra.m2o.DataBinderMapperImpl());
  }
}
