/*
 * Builds custom TabLayout tabs for the app's modules and their sub-modules, and defines the two
 * enums that describe them. TabModule pairs a display name with a vector icon. TabSubModule pairs
 * a sub-tab label with its parent module, so getSubModulesOf can list a module's labels for
 * createSubTab to turn into tabs. Each created tab keeps its module or label as its tag, so
 * selection code can tell tabs apart.
 */
package com.bralenia.addagatekeeper.Utilityfunctions;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.material.tabs.TabLayout;
import com.bralenia.addagatekeeper.R;

import java.util.ArrayList;
import java.util.List;

public class TabUtils {

    public static TabLayout.Tab createTab(TabLayout tabLayout, TabModule tabModule) {
        TabLayout.Tab tab =  tabLayout.newTab();
        View modView = LayoutInflater.from(tabLayout.getContext()).inflate(R.layout.item_tab_single_layout,null,false);
        TextView modName = modView.findViewById(R.id.tabTitle);
        modName.setText(tabModule.getName());
        // The icon is loaded through VectorDrawableCompat, so icons given by TabModule must be
        // vector drawables.
        Drawable imageR = VectorDrawableCompat.create(tabLayout.getContext().getResources(),tabModule.getIconRes(),null);
        ImageView modIcon = modView.findViewById(R.id.tabImage);
        modIcon.setImageDrawable(imageR);
        // Every module icon is tinted the same dark grey, whatever colours the drawable holds.
        ImageViewCompat.setImageTintList(modIcon, ContextCompat.getColorStateList(tabLayout.getContext(),R.color.colorDarkGrey));
        tab.setCustomView(modView);
        // The tag is the TabModule itself, so a selected tab can be mapped back to its module.
        tab.setTag(tabModule);
        return tab;
    }

    public static TabLayout.Tab createSubTab(TabLayout tabLayout, String tabSubModule) {
        TabLayout.Tab tab =  tabLayout.newTab();
        View modView = LayoutInflater.from(tabLayout.getContext()).inflate(R.layout.item_sub_tab_single_layout,null,false);
        TextView modName = modView.findViewById(R.id.tabTitle);
        modName.setText(tabSubModule);
        TextView counter = modView.findViewById(R.id.unread_notification_count);
        // The unread badge is always given the crimson circle background.
        counter.setBackground(tabLayout.getContext().getResources().getDrawable(R.drawable.circle_crimson));
        // The count comes from whatever text the freshly inflated badge holds. Empty text counts
        // as 0; any other text must be an integer, or parseInt throws.
        String strCount = counter.getText().toString();
        if(strCount== null || strCount.isEmpty()){
            strCount = "0";
        }
        int unAttended = Integer.parseInt(strCount);
        // Only the Queue sub-tab can show the badge, and only for a positive count. Every other
        // case keeps the visibility set in the layout.
        if(TabSubModule.QUEUE.getValue().equals(tabSubModule) && unAttended > 0){
            counter.setVisibility(View.VISIBLE);
        }
        tab.setCustomView(modView);
        // The tag is the plain label, not the enum. Labels such as "Check In" repeat across
        // modules, so the tag alone does not say which module a sub-tab belongs to.
        tab.setTag(tabSubModule);
        return tab;
    }

    public enum TabSubModule{
        VISITOR_IN("Check In",TabModule.VISITOR),
        VISITOR_OUT("Check Out",TabModule.VISITOR),
        QUEUE("Queue",TabModule.VISITOR),
        STAFF_IN("Check In",TabModule.STAFF),
        STAFF_OUT("Check Out",TabModule.STAFF),
        BROADCAST("In",TabModule.BROADCAST),
        MOVE_IN("Move In",TabModule.MOVE_TRACKER),
        MOVE_OUT("Move Out",TabModule.MOVE_TRACKER),
        DIRECTORY_RESIDENTS("Residents",TabModule.DIRECTORY),
        DIRECTORY_EMERGENCY("Emergency Nos",TabModule.DIRECTORY),
        CLUB_HOUSE_IN("Check In",TabModule.CLUB_HOUSE),
        CLUB_HOUSE_OUT("Check Out",TabModule.CLUB_HOUSE),
        PARCEL_OUT("Out",TabModule.PARCEL);

        private final String subModule;
        private final TabModule module;

        TabSubModule(String subModule, TabModule module) {
            this.subModule = subModule;
            this.module = module;
        }

        public String getValue() {
            return subModule;
        }

        /**
         * Returns labels in declaration order. For example, VISITOR gives ["Check In", "Check
         * Out", "Queue"], and a module with no sub-modules gives an empty list.
         */
        public static List<String> getSubModulesOf(TabModule mainModule){
            List<String> subModules = new ArrayList<>();
            for(TabSubModule inputSubModule : values()){
                if(inputSubModule.module == mainModule){
                    subModules.add(inputSubModule.getValue());
                }
            }
            return subModules;
        }
    }

    public enum  TabModule{
        VISITOR("Visitor",R.drawable.ic_visitor_non_coral),
        STAFF("Staff",R.drawable.ic_staff_non_coral),
        BROADCAST("Broadcast",R.drawable.ic_broadcast_icon_new),
        MOVE_TRACKER("Shifting",R.drawable.ic_move_tracker_non),
        DIRECTORY("Directory",R.drawable.ic_directory),
        CLUB_HOUSE("Club House",R.drawable.ic_club_house_non_coral),
        PARCEL("Parcel",R.drawable.ic_empty_parcel);
        private final String name;
        private final int iconRes;
        TabModule(String name, int iconRes) {
            this.name = name;
            this.iconRes = iconRes;
        }

        public String getName() {
            return name;
        }

        public int getIconRes() {
            return iconRes;
        }
    }
}
