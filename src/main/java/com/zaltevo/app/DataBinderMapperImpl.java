package com.zaltevo.app;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zaltevo.app.databinding.SettingsBinding;
import com.eldevex.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Resolves data binding for the settings layout only; any other layout id falls through and
 * returns null.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Keys are layout resource ids and values are local indexes from 1, so a miss (0) means the
     * layout is not handled here.
     */
    public static final SparseIntArray layoutIds = new SparseIntArray(1);

    static {
        layoutIds.put(R.layout.fragment_settings_combined, 1);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // No library layouts use data binding, so there is no further mapper to look in.
        return new ArrayList<DataBinderMapper>(1);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int internalId) {
        int localizedLayoutId = layoutIds.get(internalId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case 1: {
                    // Only the "_0" tagged variant is accepted; any other tag throws instead of
                    // returning a wrong binding.
                    if ("layout/fragment_settings_combined_0".equals(tag)) {
                        return new SettingsBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_settings_combined is invalid. Received: " + tag);
                }
            }
        }
        // Null tells the caller this mapper does not know the layout.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No layout here has merge roots.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return "layout/fragment_settings_combined_0".equals(tag) ? R.layout.fragment_settings_combined : 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }

}
