/*
 * Screen that lists category settings in a horizontal row and shows two tabs, block and allow,
 * each a ManageActionBogusTab bound to a shared ManageViewModel. onCreate creates the
 * caller-details factory, and onCreateView inflates the layout and attaches the adapter.
 * onActivityCreated then fetches the activity-scoped view model, collects settings and wires
 * observers and tabs. Tapping a setting opens a CategoryBottomSheet, and the chosen disposition is
 * written through the view model.
 */
package com.zaltevo.app.cccf.main_flow.manage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltevo.app.cccf.main.WriterObserver as OffenderObserver
import com.zaltevo.app.cccf.main_flow.MainFlowFragment
import com.zaltevo.app.cccf.main_flow.activity.FragmentObserver
import com.zaltevo.app.cccf.main_flow.details.CallerDetailsFactoryImpl
import com.zaltevo.app.cccf.main_flow.details.CallerDetailsMarker
import com.zaltevo.app.cccf.main_flow.details.ViewModelObserver
import com.zaltevo.app.cccf.main_flow.manage.action.ManageActionBogusTab
import com.zaltevo.app.cccf.main_flow.manage.category.CategoryAdapter
import com.zaltevo.app.cccf.main_flow.manage.category.CategoryBottomSheet
import com.zaltevo.app.cccf.main_flow.manage.category.CategorySettingComparator
import com.zaltevo.app.cccf.widget.CategorySettingView
import com.zaltevo.app.cccf.widget.tabs.view.ViewTab
import com.zaltevo.app.databinding.FragmentManageBinding
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import com.zaltevo.cpsdk.category.ktx.observeCategorySettings
import com.zaltevo.logr.Logger2
import com.eldevex.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ManageFragment : MainFlowFragment(), CategoryAdapter.CategorySettingListener {
  internal lateinit var callerDetailsFactory: CallerDetailsMarker

  private lateinit var binding: FragmentManageBinding
  /**
   * The fragment is handed to the adapter and implements its CategorySettingListener, so row taps
   * arrive in onSettingClicked.
   */
  val categoryAdapter = CategoryAdapter(null, this)

  private lateinit var viewModel: ManageViewModel

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // The view model is scoped to the host activity, so the same ManageViewModel outlives this
    // fragment's view and is shared with anything else requesting it from that activity.
    activity?.run {
      viewModel = ViewModelProvider(this, viewModelProviderFactory).get(
          ManageViewModel::class.java
          )
    }
    // Collection lasts until the view lifecycle is destroyed. Each emission is re-sorted with
    // CategorySettingComparator before it is shown.
    viewLifecycleOwner.lifecycleScope.launch {
      viewModel.cpCategory
          .observeCategorySettings()
          .collect { newSettings ->
            categoryAdapter.settings = newSettings.sortedWith(CategorySettingComparator())
            // The whole list is replaced, so every row is redrawn, and itemCount in the log shows
            // the new size.
            categoryAdapter.notifyDataSetChanged()
            Logger2.log("Updated adapter category settings - size ${categoryAdapter.itemCount}")
          }
    }

    // All three observers are tied to viewLifecycleOwner, so they are removed when the view is
    // destroyed and do not accumulate across view recreations.
    viewModel.categoryUpdated.observe(viewLifecycleOwner, OffenderObserver(this, 3))


    viewModel.errors.observe(viewLifecycleOwner, FragmentObserver(this, 2))

    viewModel.dispositionEvents.observe(viewLifecycleOwner, ViewModelObserver(this, 1))
    // Tabs are built only when context is non-null. Only BLOCK and ALLOW are listed, in that
    // order, and the VOICEMAIL branch keeps the when expression exhaustive.
    context?.run {
      binding.manageTabs.setupViewPager(
          listOf(
              Disposition.BLOCK,
              Disposition.ALLOW,
          )
              .map {
                val tabName = when (it) {
                  Disposition.VOICEMAIL -> R.string.fragment_manage_tab_title_voicemail
                  Disposition.ALLOW -> R.string.fragment_manage_tab_title_allow
                  Disposition.BLOCK -> R.string.fragment_manage_tab_title_block
                }.let(this::getString)
                ViewTab(
                    tabName,
                    ManageActionBogusTab(this, null).apply {
                      setupTab(
                          it,
                          this@ManageFragment.viewModel,
                          this@ManageFragment,
                          callerDetailsFactory
                      )
                    }
                )
              }
      )
    }
  }

  /**
   * Runs before onCreateView and onActivityCreated, which use callerDetailsFactory; BaseFragment's
   * onCreate injects cpAnalytics and viewModelProviderFactory.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    callerDetailsFactory = CallerDetailsFactoryImpl()
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View? {
    binding = FragmentManageBinding.inflate(inflater, container, false).apply {
      categoryList.adapter = categoryAdapter
      // Horizontal and not reversed, so categories run sideways in comparator order.
      categoryList.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
      advancedBtn.isVisible = false
    }
    // This runs on every view creation, so each time the view is recreated counts as another view.
    cpAnalytics.track("manage_tab_view")

    return binding.root
  }

  override fun onSettingClicked(setting: CategorySettingView) {
    // The tag includes the category, giving each category's sheet its own tag in
    // childFragmentManager.
    CategoryBottomSheet(setting.category) { disposition ->
      val model = viewModel
      val category = setting.category
      // The update runs in viewModelScope on Dispatchers.IO. It therefore continues after the
      // sheet closes or the view goes away, and is cancelled only when the view model is cleared.
      model.viewModelScope.launch(Dispatchers.IO) {
        model.updateCategorySetting(category, disposition)
      }
    }.show(childFragmentManager, "tag_disposition_${setting.category}")
  }
}
