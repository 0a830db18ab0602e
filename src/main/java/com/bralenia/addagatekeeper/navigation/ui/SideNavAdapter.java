/*
 * Feeds a list of NavMenuItem entries into a RecyclerView side menu. getItemViewType returns a
 * layout resource id, which onCreateViewHolder both inflates and uses to pick the holder class:
 * header, unlock or plain row. Each holder gets one click listener that looks up its entry by
 * current position and passes it to ItemListener.
 */
package com.bralenia.addagatekeeper.navigation.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.navigation.pojo.NavMenuItem;

import java.util.List;

public class SideNavAdapter extends RecyclerView.Adapter<SideNavItem> {
    private final List<NavMenuItem> menuItems;
    private final ItemListener listener;

    public SideNavAdapter(List<NavMenuItem> menuItems, ItemListener listener) {
        this.menuItems = menuItems;
        this.listener = listener;
    }

    @Override
    public SideNavItem onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType is itself a layout id, so HEADER gives item_side_nav_view, which becomes a
        // SideNavHeaderItem.
        View view = inflater.inflate(viewType, parent, false);
        final SideNavItem holder;
        if (viewType == R.layout.item_side_nav_view) {
            holder = new SideNavHeaderItem(view);
        } else if (viewType == R.layout.item_unlock_side_nav_view) {
            holder = new UnLockNavItem(view);
        } else {
            holder = new SideNavMenuItem(view);
        }
        holder.itemView.setOnClickListener(clickedView -> {
            int position = holder.getAbsoluteAdapterPosition();
            // A holder that is being removed or not yet laid out reports NO_POSITION; the click is
            // ignored, which avoids an out-of-range lookup.
            if (position == RecyclerView.NO_POSITION) return;
            final NavMenuItem item = menuItems.get(position);
            listener.onMenuItemClicked(item);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final SideNavItem holder, int position) {
        // UnLockNavItem holders match neither branch, so their layout is shown as inflated.
        if (holder instanceof SideNavHeaderItem) {
            ((SideNavHeaderItem) holder).bindView();
        } else if (holder instanceof SideNavMenuItem) {
            ((SideNavMenuItem) holder).bindView(menuItems.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return menuItems == null ? 0 : menuItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (menuItems == null) return R.layout.item_nav_view;
        switch (menuItems.get(position).getNavItem()) {
            case HEADER:
                return R.layout.item_side_nav_view;
            case UNLOCK_APP:
                return R.layout.item_unlock_side_nav_view;
        }
        // Every NavItem other than HEADER and UNLOCK_APP falls through to the plain row layout.
        return R.layout.item_nav_view;
    }

    public interface ItemListener {
        void onMenuItemClicked(NavMenuItem menuItem);
    }
}
