package androidx.databinding;

/**
 * The app's top-level data binding mapper, which DataBindingUtil creates by this name (the data
 * binding compiler would write it); it hands lookups to the app module's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.zaltevo.app.DataBinderMapperImpl());
    }
}
