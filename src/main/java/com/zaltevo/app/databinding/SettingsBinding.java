/*
 * A data-binding class for a settings screen whose layout declares no variables. The static map
 * gives each view id an index into the array that mapBindings fills. The private constructor casts
 * the entries of that array to their widget types and hands them to SettingsBindingBase, then
 * marks the binding dirty and requests a rebind. executeBindings only clears the dirty flag,
 * because there is nothing to bind.
 */
package com.zaltevo.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textview.MaterialTextView;
import com.eldevex.android.R;

public class SettingsBinding extends SettingsBindingBase {
    /**
     * Maps view ids to indices 1 through 23. Index 0 is left out of the map, and the constructor
     * reads array[0] as the root ScrollView.
     */
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    /**
     * The pending-binding mask: -1 early in construction, 1 once construction ends or
     * invalidateAll runs, and 0 after executeBindings.
     */
    public long dirtyFlags;
    static {
        SettingsBinding.viewIdMap.put(R.id.linearLayout, 1);
        SettingsBinding.viewIdMap.put(R.id.settings_share, 2);
        SettingsBinding.viewIdMap.put(R.id.linearLayout2, 3);
        SettingsBinding.viewIdMap.put(R.id.block_notifications_toggle, 4);
        SettingsBinding.viewIdMap.put(R.id.call_center_toggle, 5);
        SettingsBinding.viewIdMap.put(R.id.call_center_toggle_desc, 6);
        SettingsBinding.viewIdMap.put(R.id.linearLayout3, 7);
        SettingsBinding.viewIdMap.put(R.id.disable_eldevex_toggle, 8);
        SettingsBinding.viewIdMap.put(R.id.materialTextView2, 9);
        SettingsBinding.viewIdMap.put(R.id.faq_cardView, 10);
        SettingsBinding.viewIdMap.put(R.id.arrow_image, 11);
        SettingsBinding.viewIdMap.put(R.id.privacypolicy_cardView, 12);
        SettingsBinding.viewIdMap.put(R.id.arrow_image2, 13);
        SettingsBinding.viewIdMap.put(R.id.terms_of_service_cardView, 14);
        SettingsBinding.viewIdMap.put(R.id.arrow_image3, 15);
        SettingsBinding.viewIdMap.put(R.id.dont_sell_cardView, 16);
        SettingsBinding.viewIdMap.put(R.id.arrow_image4, 17);
        SettingsBinding.viewIdMap.put(R.id.legal_cardView, 18);
        SettingsBinding.viewIdMap.put(R.id.arrow_image5, 19);
        SettingsBinding.viewIdMap.put(R.id.app_version_cardView, 20);
        SettingsBinding.viewIdMap.put(R.id.app_version_textView, 21);
        SettingsBinding.viewIdMap.put(R.id.device_id_cardView, 22);
        SettingsBinding.viewIdMap.put(R.id.device_id_textView, 23);
    }

    public SettingsBinding(final DataBindingComponent bindingComponent, final View view) {
        // The view array is built inside the this(...) call because no statement may come before
        // it.
        this(bindingComponent, view, bindViews(bindingComponent, view));
    }

    private SettingsBinding(final DataBindingComponent bindingComponent, final View view, final Object[] array) {
        // The argument order must follow SettingsBindingBase's parameter list, and each index must
        // match the number the id has in viewIdMap; for example, array[20] is app_version_cardView
        // and array[21] is app_version_textView. A mismatch gives a ClassCastException or puts the
        // wrong view in a field.
        super(bindingComponent, view, 0, (CardView) array[20], (MaterialTextView) array[21], (ImageView) array[11],
                (ImageView) array[13], (ImageView) array[15], (ImageView) array[17], (ImageView) array[19],
                (SwitchMaterial) array[4], (SwitchMaterial) array[5], (MaterialTextView) array[6],
                (CardView) array[22], (MaterialTextView) array[23], (SwitchMaterial) array[8],
                (CardView) array[16], (CardView) array[10], (CardView) array[18], (LinearLayout) array[1],
                (LinearLayout) array[3], (LinearLayout) array[7], (MaterialTextView) array[9],
                (CardView) array[12], (ImageView) array[2], (CardView) array[14]);
        this.dirtyFlags = -1L;
        ((ScrollView)array[0]).setTag(null);
        // Storing this binding as the root view's tag under the data-binding id lets the library
        // find the binding again from the view.
        view.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // Uses the same lock as executeBindings() and hasPendingBindings(). A nonzero value makes
        // hasPendingBindings() report pending work until executeBindings() clears it.
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        // Until the library runs executeBindings, hasPendingBindings reports true.
        this.requestRebind();
    }

    private static Object[] bindViews(DataBindingComponent bindingComponent, View root) {
        final SparseIntArray viewIdMap = SettingsBinding.viewIdMap;
        // 24 is the size of the array: the root plus the 23 mapped ids. The null argument means
        // the layout has no included layouts.
        return ViewDataBinding.mapBindings(bindingComponent, root, 24, null, viewIdMap);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 1 replaces any other bits; with no variables, 1 is the only flag this
            // class uses.
            this.dirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched (the local field count is 0), so field changes never
        // trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flag is the whole job here, and afterwards hasPendingBindings returns
            // false.
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }
}
