/*
 * Shows incident log rows, read straight from a database cursor, in a RecyclerView, turning each
 * row into an IncidentLogItem that fills the row view. Binding formats the time, normalises and
 * colours the category label, and decides whether the add action appears. A tap on the row or on
 * that action reads the row again at the holder's current position and hands the item to the
 * holder. The holder opens the create or details fragment only when the host is
 * GatekeeperLandingActivity.
 */
package com.bralenia.addagatekeeper.incidentLog

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.bralenia.addagatekeeper.GatekeeperApplication
import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.Utilityfunctions.DateUtils
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities
import com.bralenia.addagatekeeper.gatekeeperActivity.GatekeeperLandingActivity
import com.bralenia.addagatekeeper.helpers.CursorRecyclerViewAdapter
import com.bralenia.addagatekeeper.incidentLog.create.CreateIncidentFragment
import com.bralenia.addagatekeeper.incidentLog.pojo.IncidentLogItem
import harsh.bralenia.database.incidentLog.IncidentLogEntry

class IncidentAdapter(mContext: Context, cursor: Cursor?) :
    CursorRecyclerViewAdapter<IncidentAdapter.IncidentLogHolder>(mContext, cursor) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IncidentLogHolder {
        return IncidentLogHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_incident_log, parent, false)
        )
    }

    override fun onBindViewHolder(viewHolder: IncidentLogHolder, cursor: Cursor) {
        viewHolder.bindIncidentLogWithView(IncidentLogItem(cursor))

        viewHolder.itemView.findViewById<TextView>(R.id.tv_action_add)?.setOnClickListener {
            // The shared cursor has moved on since binding, so each tap moves it again to this
            // holder's current position. NO_POSITION (-1) makes moveToPosition return false, and
            // the non-short-circuit and still runs that move.
            val hasPosition = viewHolder.absoluteAdapterPosition != RecyclerView.NO_POSITION
            val isCursorAtPosition = cursor.moveToPosition(viewHolder.absoluteAdapterPosition)
            if (hasPosition and isCursorAtPosition) {
                viewHolder.onAddClickedAction(IncidentLogItem(cursor))
            }
        }
        // Same repositioning as above, for a tap anywhere on the row.
        viewHolder.itemView.setOnClickListener {
            val hasPosition = viewHolder.absoluteAdapterPosition != RecyclerView.NO_POSITION
            val isCursorAtPosition = cursor.moveToPosition(viewHolder.absoluteAdapterPosition)
            if (hasPosition and isCursorAtPosition) {
                viewHolder.onItemClicked(IncidentLogItem(cursor))
            }
        }
    }

    inner class IncidentLogHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindIncidentLogWithView(incidentLogItem: IncidentLogItem) {
            // The stored time is UTC in yyyy-MM-dd HH:mm:ss and is shown as local 12-hour time.
            // For example, 14:05:00 UTC shows as 03:05 PM on a device one hour ahead.
            itemView.findViewById<TextView>(R.id.tv_incident_detail)?.text =
                DateUtils.parseDate(
                    "yyyy-MM-dd HH:mm:ss",
                    "hh:mm aa",
                    DateUtils.Timezone.UTC,
                    DateUtils.Timezone.LOCAL,
                    incidentLogItem.time
                )
            // Underscores become spaces, then the first configured category that matches ignoring
            // case supplies the displayed spelling. For example, FIRE_ALARM becomes FIRE ALARM,
            // then Fire Alarm if that is listed; with no match or no list, the spaced text stays.
            var incidentCategory: String = incidentLogItem.category.replace("_", " ")
            val categories = GatekeeperApplication.getInstance().appData.incidentCategories ?: mutableListOf()
            for (category in categories) {
                if (incidentCategory.equals(category, ignoreCase = true)) {
                    incidentCategory = category
                    break
                }
            }
            itemView.findViewById<TextView>(R.id.tv_category)?.text = incidentCategory
            // Panic alerts get the emergency background here and red text below; every other
            // category uses the normal style.
            itemView.findViewById<TextView>(R.id.tv_category)?.setBackgroundResource(
                if (incidentLogItem.category == IncidentLogEntry.IncidentType.PANIC_ALERT.toString()) {
                    R.drawable.bg_category_emergency
                } else {
                    R.drawable.bg_category
                }
            )

            // Padding is set after the background because setting a background drawable that has
            // its own padding overwrites the view's padding.
            itemView.findViewById<TextView>(R.id.tv_category)?.setPadding(
                Utilities.getPixelsFromDp(itemView.context, 18).toInt(),
                Utilities.getPixelsFromDp(itemView.context, 6).toInt(),
                Utilities.getPixelsFromDp(itemView.context, 18).toInt(),
                Utilities.getPixelsFromDp(itemView.context, 6).toInt()
            )

            itemView.findViewById<TextView>(R.id.tv_category)?.setTextColor(
                ResourcesCompat.getColor(
                    itemView.resources,
                    if (incidentLogItem.category == IncidentLogEntry.IncidentType.PANIC_ALERT.toString()) {
                        R.color.colorErrorRed
                    } else {
                        R.color.cursorColor
                    },
                    itemView.context.theme
                )
            )
            // The add action shows only for an entry that has a reference id but a blank
            // description.
            val isReferenceId = incidentLogItem.refId.isNotBlank()
            val isEmpty = incidentLogItem.description.isBlank()
            itemView.findViewById<TextView>(R.id.tv_action_add)?.visibility =
                if (isReferenceId and isEmpty) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

        }

        fun onAddClickedAction(incidentLogItem: IncidentLogItem) {
            // Navigation happens only when the row sits in GatekeeperLandingActivity; under any
            // other host the tap does nothing.
            if (itemView.context is GatekeeperLandingActivity) {
                (itemView.context as GatekeeperLandingActivity).switchFragment(
                    CreateIncidentFragment.newInstance(incidentLogItem)
                )
            }
        }

        fun onItemClicked(incidentLogItem: IncidentLogItem) {
            // Entries with neither a description nor a file path open nothing when tapped.
            if (incidentLogItem.description.isNotBlank() or incidentLogItem.filePath.isNotBlank()) {
                if (itemView.context is GatekeeperLandingActivity) {
                    (itemView.context as GatekeeperLandingActivity).switchFragment(
                        IncidentDetailsFragment.newInstance(incidentLogItem)
                    )
                }
            }
        }
    }
}
