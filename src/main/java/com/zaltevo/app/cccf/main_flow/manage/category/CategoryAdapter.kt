/*
 * Shows category cards in a RecyclerView, each a CategorySettingView built in code. When settings
 * is non-null, each row shows that setting's category and disposition and gets a click listener
 * and margins. When it is null, rows show the offender categories with no disposition.
 * getItemCount and onBindViewHolder branch on the same nullable list, so the row count and the
 * indexed item come from one source.
 */
package com.zaltevo.app.cccf.main_flow.manage.category

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.zaltevo.app.cccf.main_flow.activity.paging.PagingClickListener
import com.zaltevo.app.cccf.widget.CategorySettingView
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.cccf_models.domain.model.category_setting.CategorySetting
import com.zaltevo.logr.Logger2
import com.eldevex.android.R

class CategoryAdapter(
    settings: List<CategorySetting>?,
    val listener: CategorySettingListener,
) : RecyclerView.Adapter<ViewHolder>() {
    // Starts as the constructor argument; while null, the offender categories are shown instead
    var settings: List<CategorySetting>? = settings

    interface CategorySettingListener {
        fun onSettingClicked(view: CategorySettingView)
    }

    class CategoryViewHolder(
        val view: CategorySettingView,
    ) : ViewHolder(view)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ViewHolder {
        val view = CategorySettingView(parent.context, null)
        return CategoryViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
    ) {
        // The cast holds because onCreateViewHolder only creates CategoryViewHolder.
        holder as CategoryViewHolder

        // The local copy lets the null check smart-cast the mutable property, so the check and the
        // indexing below read the same list.
        val settings = settings

        when {
            settings == null -> {
                Logger2.log("Settings list is null -> syncing state")

                val category = Category.offenderCategories[position]
                // -1 is passed where a disposition ordinal would go, because there is no setting
                // to read it from.
                holder.view.setValues(category, -1)
            }

            else -> {
                val setting = settings[position]
                val category = setting.category
                val disposition = setting.disposition

                with(holder.view) {
                    setValues(category, disposition.ordinal)
                    setOnClickListener(PagingClickListener(this@CategoryAdapter, this, 2))

                    val params = ViewGroup.MarginLayoutParams(layoutParams)
                    // The gap goes before the first card only and after every card, so adjacent
                    // cards are one gap apart. With a gap g, card 0 gets start g and end g, and
                    // card 1 gets start 0 and end g.
                    params.marginStart =
                        if (position == 0) {
                            resources.getDimensionPixelSize(
                                R.dimen.category_settings_card_gap_between_lines,
                            )
                        } else {
                            0
                        }
                    params.marginEnd =
                        resources
                            .getDimensionPixelSize(R.dimen.category_settings_card_gap_between_lines)
                    layoutParams = params
                }
            }
        }
    }

    /**
     * Assigning settings does not notify the RecyclerView by itself, so the caller must refresh
     * the adapter after switching between the null and non-null cases.
     */
    override fun getItemCount(): Int = settings?.size ?: Category.offenderCategories.size
}
