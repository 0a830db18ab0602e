/*
 * Lets the user choose which towers this device handles and saves the choice. onCreate loads the
 * towers from local storage into towerList. setUp builds the toolbar and passes that same list to
 * TowerSelectionAdapter, whose switches change the Towers objects in place. The toolbar's update
 * action reads those flags and writes two preference flags and the tower status. It then refreshes
 * the landing activity's tabs and returns to the previous screen. Back navigation pops the screen
 * without writing anything.
 */
package com.bralenia.addagatekeeper.twoLevelArchitecture.towerSelection

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.baseElements.BaseFragment
import com.bralenia.addagatekeeper.gatekeeperActivity.GatekeeperLandingActivity
import com.bralenia.addagatekeeper.helpers.PreferenceHelper
import com.bralenia.addagatekeeper.twoLevelArchitecture.visitorOut.dataModels.Towers
import com.bralenia.addagatekeeper.twoLevelArchitecture.visitorOut.helpers.TwoLevelArchitectureHelper

class TowerSelectionFragment : BaseFragment() {

    /**
     * Loaded in onCreate and shared with the adapter, so it holds the switch states that the
     * update action saves.
     */
    lateinit var towerList: List<Towers>

    lateinit var towerSelectionAdapter: TowerSelectionAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        towerList = TwoLevelArchitectureHelper.getAllBlocksDataFromLocal()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tower_selection, container, false)
    }

    override fun setUp(view: View) {
        setUpToolbar(view)
        initAdapter(view)
    }

    private fun setUpToolbar(view: View) {
        val toolbar: Toolbar = view.findViewById(R.id.toolbar_towerSelection)
        toolbar.let {
            it.title = "Manage Towers"
            it.inflateMenu(R.menu.menu_tower_selection)
            val backIcon = VectorDrawableCompat.create(view.context.resources, R.drawable.ic_arrow_back, null)
            backIcon?.setColorFilter(PorterDuffColorFilter(ContextCompat.getColor(view.context, R.color.textColorPrimary),
                PorterDuff.Mode.SRC_IN))
            it.navigationIcon = backIcon
            // Back leaves without calling updateBlockDataStatus or changing any preference.
            it.setNavigationOnClickListener(View.OnClickListener {
                activity?.supportFragmentManager?.popBackStack()
            })
            val update = it.menu.findItem(R.id.update).actionView
            update?.setOnClickListener {
                val mainGate = Towers(TwoLevelArchitectureHelper.getMainGateName())
                mainGate.isSelected = true
                // If the selected names are [Main Gate], is_main_gate_selected is saved true. If
                // they are [Block A, Block B], it is saved false.
                val selectedNames = towerList.filter { it.isSelected }.map { it.towerName }
                PreferenceHelper.getInstance().saveBoolean("is_main_gate_selected",selectedNames.contains(mainGate.towerName))
                PreferenceHelper.getInstance().saveBoolean("has_towers_updated", true)
                TwoLevelArchitectureHelper.updateBlockDataStatus(towerList)
                Toast.makeText(context, "Please wait", Toast.LENGTH_LONG).show()
                (activity as GatekeeperLandingActivity).refreshTab()
                activity?.supportFragmentManager?.popBackStack()
            }
        }
    }

    private fun initAdapter(view: View) {
        towerSelectionAdapter = TowerSelectionAdapter(towerList)
        val mLayoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = mLayoutManager
        // requireView() throws until onCreateView has returned a view, so initAdapter must run
        // after that.
        val dividerItemDecorator = DividerItemDecoration(requireView().findViewById<RecyclerView>(R.id.recycler_view).context,
                mLayoutManager.orientation)
        dividerItemDecorator.setDrawable(requireContext().resources.getDrawable(R.drawable.recycler_view_divider))
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(dividerItemDecorator)
        // Caching as many off-screen rows as there are towers lets rows that scrolled away come
        // back without going through the recycled pool and onBindViewHolder.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).setItemViewCacheSize(towerList.size)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = towerSelectionAdapter
    }

}
