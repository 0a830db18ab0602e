/*
 * Full-screen image gallery. It reads the image list, title, start position and an optional type
 * from the launching intent and shows the images in a paging view. A non-empty type selects the
 * ImagePagerAdapter variant that takes the extra true argument. Without extras the screen shows
 * only the toolbar.
 */
package com.bralenia.addagatekeeper.gatekeeperActivity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.customWidgets.ApartmentAddaViewPager;
import com.bralenia.addagatekeeper.listadapters.ImagePagerAdapter;

import java.util.ArrayList;

public class ImageViewActivityShow extends ApartmentAddaActivity implements View.OnClickListener {

    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_pager_activity);


        // Get the Toolbar from the layout
        Toolbar toolbar = findViewById(R.id.gate_keeper_tool_bar);
        // Zero start and end insets let the toolbar content begin at the screen edges.
        toolbar.setContentInsetsAbsolute(0, 0);

        // Sets the Toolbar to action bar to enable actionbar functions
        setSupportActionBar(toolbar);
        setUpToolbar();
        ApartmentAddaViewPager mViewPager = findViewById(R.id.cusViewPager);

        ArrayList imageList = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            imageList = (ArrayList) bundle.getSerializable("image_list");
            String title = bundle.getString("name");
            setTitle(title);
            // getInt defaults to 0 when "position" is absent, so the first image is shown.
            int position = bundle.getInt("position");
            if(bundle.containsKey("type")) {
                type = bundle.getString("type");
            }
            // If "type" exists but holds null, type becomes null and the flagged adapter is still
            // chosen, since only the exact empty string selects the plain one.
            if(!"".equals(type)) {
                mViewPager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager(), imageList, true));
            }else{
                mViewPager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager(), imageList));
            }
            mViewPager.setOffscreenPageLimit(2);
            mViewPager.setCurrentItem(position);
        } else {
            return;
        }
        // An "extra_image" index overrides "position"; the -1 default means the extra was not
        // sent.
        int position = getIntent().getIntExtra("extra_image", -1);
        if (position != -1) {
            mViewPager.setCurrentItem(position);
        }
    }

    /**
     * Action bar code
     */
    void setUpToolbar() {
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
    }

    @Override
    public void onClick(View view) {
    }
}
