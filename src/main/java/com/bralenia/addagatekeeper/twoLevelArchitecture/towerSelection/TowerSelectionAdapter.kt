/*
 * Lists every tower as a switch and keeps the main gate and the other towers mutually exclusive.
 * Each tap either flips isSelected on the Towers object in the list passed in, or shows a snackbar
 * and turns the switch back off. The adapter keeps the list it was given, so whoever holds that
 * list reads the updated flags.
 */
package com.bralenia.addagatekeeper.twoLevelArchitecture.towerSelection

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities
import com.bralenia.addagatekeeper.gatekeeperActivity.GatekeeperLandingActivity
import com.bralenia.addagatekeeper.twoLevelArchitecture.visitorOut.dataModels.Towers
import com.bralenia.addagatekeeper.twoLevelArchitecture.visitorOut.helpers.TwoLevelArchitectureHelper

class TowerSelectionAdapter(private val towerList: List<Towers>) : RecyclerView.Adapter<TowerSelectionAdapter.ViewHolder>() {

    /**
     * Read once when the adapter is created; every tap compares tower names against it.
     */
    private val mainGate: String = TwoLevelArchitectureHelper.getMainGateName()


    override fun getItemCount() = towerList.size


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.single_celll_visitor_categories, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (position == RecyclerView.NO_POSITION) return
        val towers = getItem(position)
        setDataInUI(holder, towers)
    }

    private fun getItem(position: Int): Towers {
        return towerList[position]
    }


    private fun setDataInUI(holder: ViewHolder, towers: Towers) {
        holder.switchView.text = towers.towerName
        holder.switchView.isChecked = towers.isSelected
        // Example: with Main Gate on, tapping Block A finds the main gate selected, so it shows an
        // error and sets Block A's switch off while Block A's flag stays false. Tapping Main Gate
        // while any other tower is on is refused the same way.
        holder.switchView.setOnClickListener {
            if (towers.towerName != mainGate) {
                if (TwoLevelArchitectureHelper.checkIfMainGateIsSelected(towerList)){
                    showError(holder.itemView.context,"To select other towers,Please deselect Main Gate.")
                    holder.switchView.isChecked = false
                    return@setOnClickListener
                }
            } else {
                if (TwoLevelArchitectureHelper.hasOtherBlocksSelected(towerList)){
                    showError(holder.itemView.context,"Please deselect other blocks and select Main Gate")
                    holder.switchView.isChecked = false
                    return@setOnClickListener
                }
            }
            // Reached only when the tap is allowed; the flag is flipped rather than read from the
            // switch.
            towers.isSelected = !towers.isSelected
        }
    }

    private fun showError(context: Context, message: String) {
        // The context must be a GatekeeperLandingActivity or the cast throws; the snackbar is
        // shown on that activity's content view.
        Utilities.snackBar((context as GatekeeperLandingActivity).findViewById(android.R.id.content), message, R.color.red)
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val switchView: SwitchCompat = itemView.findViewById(R.id.block_name)
    }

}
