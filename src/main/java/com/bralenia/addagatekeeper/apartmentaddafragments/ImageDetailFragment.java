/*
 * Shows one image from a URL through Glide, with centerCrop and ic_default_profile as placeholder
 * and error drawable. Both factories store the URL in the arguments. The second factory also
 * stores an ImageInformation and sets the static galleryImage flag, which onCreate reads to decide
 * whether to read that object back. If the host activity implements View.OnClickListener, taps on
 * the image go to it.
 */
package com.bralenia.addagatekeeper.apartmentaddafragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.Pojo.ImageInformation;

import timber.log.Timber;

public class ImageDetailFragment extends Fragment {
    @BindView(R.id.image_view)
    ImageView mImageView;
    @BindView(R.id.fl_image)
    FrameLayout flImage;
    @BindView(R.id.pb_image)
    ProgressBar progressBar;

    private String mImageUrl;
    private ImageInformation imageInformation;
    private final boolean showLL=false;
    /**
     * Static, so it is shared by every instance. Whichever newInstance ran last decides what any
     * later onCreate reads, including one for a recreated fragment.
     */
    private static boolean galleryImage;

    public ImageDetailFragment() {
    }

    /**
     * Stores only the URL and sets galleryImage to false.
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        final ImageDetailFragment f = new ImageDetailFragment();
        final Bundle args = new Bundle();
        args.putString("extra_image_data", imageUrl);
        f.setArguments(args);
        galleryImage=false;
        return f;
    }
    /**
     * Stores the URL and the Serializable ImageInformation, and sets galleryImage to true.
     */
    public static ImageDetailFragment newInstance(String imageUrl,ImageInformation imageInformation){
        final ImageDetailFragment f=new ImageDetailFragment();
        final Bundle args=new Bundle();
        args.putString("extra_image_data", imageUrl);
        args.putSerializable("image_data",imageInformation);
        f.setArguments(args);
        galleryImage=true;
        Timber.d(" image details fragment constructor 2 ");
        return f;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the URL is null. Glide then shows the error drawable, because no
        // fallback drawable is set.
        mImageUrl = getArguments() != null ? getArguments().getString("extra_image_data") : null;
        // The object is read only when galleryImage is true and arguments exist; otherwise
        // imageInformation is null.
        imageInformation=galleryImage ? (ImageInformation) (getArguments()!=null?getArguments().getSerializable("image_data"):null) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.detail_image_fragment, container, false);
        ButterKnife.bind(this, rootView);

        Glide.with(this)
                .load(mImageUrl)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.ic_default_profile)
                .placeholder(R.drawable.ic_default_profile)
                .into(mImageView);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onActivityCreated runs after onCreateView, so mImageView is already bound when the
        // listener is attached.
        if (getActivity() instanceof View.OnClickListener) {
            mImageView.setOnClickListener((View.OnClickListener) getActivity());
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
