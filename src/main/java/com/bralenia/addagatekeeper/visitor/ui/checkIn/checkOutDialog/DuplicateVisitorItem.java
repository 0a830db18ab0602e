/*
 * Row holder for one duplicate visitor. It shows the visitor's name, number and first profile
 * image, and checks the visitor out locally. A successful local checkout then triggers a server
 * sync through VisitorRequestHelper. Views are bound with ButterKnife in the constructor;
 * VisitorListAdapter calls bindView for display and onVisitorCheckout when the checkout button is
 * clicked.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.checkOutDialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.Pojo.data.UserImage;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.staticmembers.NormalVisitor;
import com.bralenia.addagatekeeper.visitor.VisitorRequestHelper;
import com.bralenia.addagatekeeper.visitor.pojo.Visitor;

import java.util.ArrayList;

public class DuplicateVisitorItem extends RecyclerView.ViewHolder {
    @BindView(R.id.tv_name)
    TextView tvName;

    @BindView(R.id.tv_number)
    TextView tvNumber;

    @BindView(R.id.iv_profile)
    ImageView ivProfile;

    @BindView(R.id.b_checkout)
    Button bCheckout;

    public DuplicateVisitorItem(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Picks the image source in order: the first URL parsed from local_file_uri, then the raw
     * local_file_uri, then file_url, then an empty string.
     */
    public void bindView(Visitor data) {
        tvName.setText(data.getName());
        tvNumber.setText(data.getMobile());
        String file_uri = getVisitorImage(data.getLocal_file_uri());
        if(TextUtils.isEmpty(file_uri)) {
            if (!TextUtils.isEmpty(data.getFile_url()))
                file_uri = data.getFile_url();
            else
                file_uri = "";
        }

        // Only the first comma-separated entry is loaded; "a,b" gives "a". Splitting an empty
        // string still gives one element, so pictures[0] always exists, and the placeholder and
        // error drawables stand in for a missing or failing image.
        String[] pictures = file_uri.split(",");
        Glide.with(itemView.getContext())
                .load(pictures[0])
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.ic_profilepic)
                .placeholder(R.drawable.ic_profilepic)
                .into(ivProfile);
    }

    /**
     * Null data shows an error dialog, and a visitor id of -1 shows the corrupt-information
     * snackbar. Otherwise the visitor is checked out locally.
     */
    public void onVisitorCheckout(Visitor visitorData) {
        Context context = itemView.getContext();
        if(visitorData == null ) {
            Utilities.showErrorDialog(context);
            return;
        }
        if(visitorData.getVisitor_id() != -1) {
            int updateCount = new NormalVisitor().checkOut(visitorData.getVisitor_id());
            // checkOut returns the number of updated rows; zero means nothing was checked out, so
            // no sync is started.
            if (updateCount > 0) {
                // sync mode, action and request code for pushing the checkout to the server
                VisitorRequestHelper.syncWithServer(context,
                        PreferenceHelper.getInstance(),
                        GatekeeperApplication.getInstance().getContentResolver(),
                        -2,
                        "ACTION_VISITOR",
                        1011);
            } else {
                Utilities.snackBar(itemView, "Unable to checkout visitor", ContextCompat.getColor(context, R.color.orange_dark));
            }
        } else {
            Utilities.snackBar(itemView, context.getString(R.string.error_information_corrupt),
                    ContextCompat.getColor(context, R.color.orange_dark));
        }
    }

    // Falls back to the raw value when it is not a JSON list of images
    private String getVisitorImage(String data) {
        String url = data;
        try {
            Gson gson = new Gson();
            ArrayList<UserImage> dataInfo =
                    gson.fromJson(data, new TypeToken<ArrayList<UserImage>>() {
                    }.getType());
            // For example, [{"url":"a"}] gives "a". A plain URL fails to parse, and an empty list
            // throws on get(0); both land in the catch, so the raw value is returned. A null input
            // makes Gson return null, so get(0) throws and null is returned, which bindView treats
            // as empty.
            url = dataInfo.get(0).getUrl();
        } catch (Exception exp) {
        }
        return url;
    }
}
