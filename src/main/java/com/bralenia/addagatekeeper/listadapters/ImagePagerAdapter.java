/*
 * Supplies one ImageDetailFragment per image to a ViewPager, built from that image's URL. When the
 * three-argument constructor sets isLikeNeeded, the whole ImageInformation is passed to the
 * fragment as well.
 */
package com.bralenia.addagatekeeper.listadapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bralenia.addagatekeeper.Pojo.ImageInformation;
import com.bralenia.addagatekeeper.apartmentaddafragments.ImageDetailFragment;

import java.util.ArrayList;

public class ImagePagerAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<ImageInformation> images;
    /**
     * Defaults to false, so the two-argument constructor produces pages that get only the URL.
     */
    private boolean isLikeNeeded = false;


    public ImagePagerAdapter(final FragmentManager fm, final ArrayList<ImageInformation> images) {
        super(fm);
        this.images = images;
    }

    public ImagePagerAdapter(final FragmentManager fm, final ArrayList<ImageInformation> images, final boolean isLikeNeeded) {
        super(fm);
        this.isLikeNeeded = isLikeNeeded;
        this.images = images;
    }


    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Fragment getItem(final int position) {
        // Called by FragmentStatePagerAdapter when a page needs a new fragment instance, so the
        // choice of factory method applies to each page as it is created.
        if (isLikeNeeded)
            return ImageDetailFragment.newInstance(images.get(position).getImageUrl(), images.get(position));
        else
            return ImageDetailFragment.newInstance(images.get(position).getImageUrl());
    }
}
