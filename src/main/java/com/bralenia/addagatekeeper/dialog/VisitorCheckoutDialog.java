/*
 * Shows a checkout dialog for one visitor. It looks up that visitor's asset gate passes in the
 * local database and pages through their images. It then checks the visitor out either directly or
 * after a photo is taken. The lookup starts in onCreate, and its callback fills gatePassImages and
 * reveals the pager, title and page counter that onCreateView prepared. A photo is started by
 * onRetake, comes back through onActivityResult, and replaces the gate-pass view with the picture.
 * Both checkout buttons hand visitorLocalId plus an image URI string, or an empty string, to the
 * OnCheckoutListener and then dismiss.
 */
package com.bralenia.addagatekeeper.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.Interfaces.OnCheckoutListener;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.Utilityfunctions.ImageManager;
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities;
import com.bralenia.addagatekeeper.assetMoveInOut.dataClasses.AssetGatePass;
import com.bralenia.addagatekeeper.customWidgets.ConfirmationWindow;
import com.bralenia.addagatekeeper.customWidgets.ImageChooserDialog;
import com.bralenia.addagatekeeper.listadapters.VisitorGatePassCheckoutAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class VisitorCheckoutDialog extends DialogFragment {

    /**
     * Bundle keys written by newInstance and read back in onCreate, so the values survive when the
     * system recreates the fragment.
     */
    private static final String ARG_LOCAL_ID = "arg_local_id";
    private static final String ARG_ID = "arg_id";
    private static final String ARG_NAME = "arg_name";

    /**
     * Local row id; it is what gets passed to the listener. The server id is used only for the
     * gate-pass query.
     */
    private long visitorLocalId;

    private String visitorName;

    /**
     * Holds the absolute file path from the image picker until checkout, when it is replaced by a
     * file URI string. It is null or empty when no photo was taken or the capture was cancelled.
     */
    private String imagePath;
    private OnCheckoutListener checkoutListener;

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.title_msg)
    TextView titleMsg;

    @BindView(R.id.label_image)
    TextView labelTv;
    @BindView(R.id.tv_capture_image)
    TextView retakePic;
    @BindView(R.id.checkout_image)
    ImageView checkoutImage;
    @BindView(R.id.checkout_visitor)
    Button checkoutVisitor;
    @BindView(R.id.checkout_visitor_with_image)
    Button checkoutVisitorWithImage;

    private ViewPager2 gatePassViewPager;
    private VisitorGatePassCheckoutAdapter adapter;
    /**
     * One flat list of every image from every gate pass of this visitor, shared with the pager's
     * adapter for its whole life.
     */
    private final List<String> gatePassImages = new ArrayList<>();
    private TextView tvPageNumber;
    private Disposable gatePassDisposable;


    /**
     * Use this instead of the constructor so the three values travel in the arguments Bundle. id
     * selects gate passes, localId is reported on checkout and name fills the texts.
     */
    public static VisitorCheckoutDialog newInstance(long id, long localId, String name) {
        VisitorCheckoutDialog fragment = new VisitorCheckoutDialog();
        Bundle args = new Bundle();
        args.putLong(ARG_ID, id);
        args.putLong(ARG_LOCAL_ID, localId);
        args.putString(ARG_NAME, name);
        fragment.setArguments(args);
        return fragment;
    }

    public VisitorCheckoutDialog() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog style has to be set here, before the view is created, to take effect.
        setStyle(STYLE_NO_TITLE, R.style.CustomDialog);
        if (getArguments() != null) {
            final long visitorServerId = getArguments().getLong(ARG_ID);
            visitorLocalId = getArguments().getLong(ARG_LOCAL_ID);
            visitorName = getArguments().getString(ARG_NAME);

            // The query runs on the io scheduler and its result arrives on the main thread. The
            // callback uses title, adapter, gatePassViewPager and tvPageNumber, which are assigned
            // only in onCreateView.
            gatePassDisposable = GatekeeperApplication.getInstance().getAppDatabase().assetGatePassDao().getGatePassByVisitorId(visitorServerId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((assetGatePasses, throwable) -> {
                        // On a failed lookup the gate-pass section stays hidden, and the layout's
                        // default message view remains.
                        if (throwable != null) {
                            Timber.e(throwable, "Gate pass lookup failed");
                            return;
                        }
                        Timber.d("Gate passes =  %s", assetGatePasses);
                        // Clearing first keeps images from an earlier emission from being counted
                        // twice.
                        gatePassImages.clear();
                        for (final AssetGatePass assetGatePass : assetGatePasses) {
                            gatePassImages.addAll(assetGatePass.getImages());
                        }
                        if (!gatePassImages.isEmpty()) {
                            title.setText(getString(R.string.check_visitor_check_out, visitorName));
                            title.setVisibility(View.VISIBLE);
                            titleMsg.setVisibility(View.GONE);
                            gatePassViewPager.setVisibility(View.VISIBLE);
                            // Example: two passes with 2 and 1 images give 3 items inserted at
                            // position 0.
                            adapter.notifyItemRangeInserted(0, gatePassImages.size());
                            // The page counter only appears when there is more than one image to
                            // page through, as in the 3-image example.
                            if (gatePassImages.size() > 1) {
                                tvPageNumber.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_visitor_checkout, container, false);
        ButterKnife.bind(this, view);
        adapter = new VisitorGatePassCheckoutAdapter(gatePassImages, inflater);
        gatePassViewPager = view.findViewById(R.id.checkout_gate_pass_viewpager);
        tvPageNumber = view.findViewById(R.id.tv_page_number);
        gatePassViewPager.setAdapter(adapter);
        // Page numbers are shown 1-based, so position 0 of 3 images is reported as 1 of 3.
        gatePassViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                tvPageNumber.setText(getString(R.string.pager_number, position + 1, gatePassImages.size()));
            }
        });
        titleMsg.setText(getString(R.string.you_are_checking_out_check_whether_your_visitor_has_handed_over, visitorName));
        view.findViewById(R.id.close).setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void onDestroy() {
        // Disposing stops the query callback from touching views after the fragment is gone.
        if (gatePassDisposable != null) {
            gatePassDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public VisitorCheckoutDialog setCheckoutListener(OnCheckoutListener checkoutListener) {
        this.checkoutListener = checkoutListener;
        return this;
    }

    @OnClick(R.id.tv_capture_image)
    public void onRetake() {
        // Without a camera the picker is not started, and a confirmation window explains why.
        PackageManager pm = getContext().getPackageManager();
        Timber.d(" ------ ON CLICK CAMERA ------ %s", pm.hasSystemFeature(PackageManager.FEATURE_CAMERA));
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) { // have camera
            ImageChooserDialog.pickImage(this, (uri, file) -> {
                // Only the path is stored here; onActivityResult resizes and displays this file
                // when REQUEST_IMAGE returns RESULT_OK.
                imagePath = file.getAbsolutePath();
            });
        } else {
            new ConfirmationWindow(getContext(), getString(R.string.capture_image_error), getString(R.string.no_camera_device_available), getString(R.string.ok), "");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUEST_IMAGE is handled here; any other code goes to the superclass.
        switch (requestCode) {
            case ImageChooserDialog.REQUEST_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    // The file is resized and saved before Glide loads it, so the preview shows
                    // the saved result.
                    ImageManager.resizeAndSaveImage(getActivity(), imagePath);
                    showCamera(true);
                    // The photo takes the gate-pass area's place. hideGatePass is needed only if
                    // the pager was ever shown.
                    if (!gatePassImages.isEmpty()) {
                        hideGatePass();
                    }
                    // Once a photo exists, only the image button remains, relabelled as the plain
                    // checkout action and with its icons cleared.
                    checkoutVisitor.setVisibility(View.GONE);
                    checkoutVisitorWithImage.setText(R.string.checkout_visitor);
                    checkoutVisitorWithImage.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    float curveRadius = 10.0F;
                    RequestOptions myOptions = new RequestOptions()
                            .fitCenter()
                            .transform(new RoundedCorners((int) Utilities.convertDpToPixel(curveRadius, getContext())));

                    Glide.with(this)
                            .load(imagePath)
                            .apply(myOptions)
                            .into(checkoutImage);
                } else {
                    // make the image view visibility off
                    showCamera(false);
                    // Clearing the path makes the image button restart capture instead of checking
                    // out with a stale file.
                    imagePath = null;
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reverses what the gate-pass callback revealed: the title and pager are hidden and the
     * explanatory message is shown again.
     */
    private void hideGatePass() {
        title.setVisibility(View.GONE);
        titleMsg.setVisibility(View.VISIBLE);
        gatePassViewPager.setVisibility(View.GONE);
        tvPageNumber.setVisibility(View.GONE);
    }

    @OnClick(R.id.checkout_visitor)
    public void onVisitorCheckedOut() {
        if (checkoutListener != null) {
            // Checkout without a photo reports an empty image string. With no listener set, the
            // dialog just closes.
            checkoutListener.onCheckout(visitorLocalId, "");
        }
        dismiss();
    }

    @OnClick(R.id.checkout_image)
    public void onImageClicked() {
        // Tapping the preview opens the full image when one exists; otherwise it starts a capture.
        if (!TextUtils.isEmpty(imagePath)) {
            Utilities.showImage(getContext(), visitorName, imagePath);
        } else {
            onRetake();
        }
    }

    @OnClick(R.id.checkout_visitor_with_image)
    public void onVisitorCheckedOutWithImage() {
        if (!TextUtils.isEmpty(imagePath)) {
            File f = new File(imagePath);
            // If the saved file is gone, the click does nothing and the dialog stays open.
            if (!f.exists()) {
                return;
            }
            // The listener receives a file URI string, not a plain path, and imagePath keeps that
            // URI afterwards.
            imagePath = Uri.fromFile(f).toString();
            checkoutListener.onCheckout(visitorLocalId, imagePath);
            dismiss();
        } else {
            // No path but the retake control showing leads to a toast. Otherwise the buttons are
            // restyled and a capture starts, so the next tap can check out with the photo.
            if (retakePic.getVisibility() == View.VISIBLE) {
                Toast.makeText(getContext(), getString(R.string.auto_check_out_text), Toast.LENGTH_SHORT).show();
            } else {
                checkoutVisitorWithImage.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                checkoutVisitor.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_gray));
                onRetake();
            }
        }
    }

    /**
     * true shows the photo preview and retake control and hides the label; false does the
     * opposite.
     */
    private void showCamera(boolean show) {
        if (show) {
            labelTv.setVisibility(View.GONE);
            retakePic.setVisibility(View.VISIBLE);
            checkoutImage.setVisibility(View.VISIBLE);
        } else {
            labelTv.setVisibility(View.VISIBLE);
            retakePic.setVisibility(View.GONE);
            checkoutImage.setVisibility(View.GONE);
        }
    }
}
