/*
 * A card that shows one company's logo and can be toggled checked. When checked it shows a
 * background view and a check mark, and adds the checked drawable state. Construction inflates
 * company_grid_card into the card, binds its child views, applies the styled attribute and leaves
 * the card unchecked. Each click toggles the state before the normal click handling runs.
 */
package com.bralenia.addagatekeeper.visitor.ui.company;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralenia.addagatekeeper.R;

public class CompanyGridCard extends ConstraintLayout implements Checkable {

    private boolean isChecked;
    /**
     * When the card is checked, this state is merged into its drawable state, so state_checked
     * selectors match it.
     */
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    @BindView(R.id.companyCardLayout)
    CardView companyCardView;
    @BindView(R.id.bg)
    View bgView;
    @BindView(R.id.checkMark)
    ImageView checkMark;
    @BindView(R.id.companyImage)
    ImageView companyImage;

    public CompanyGridCard(Context context) {
        super(context);
        init(null);
    }

    private void init(@Nullable AttributeSet set) {
        // The layout must be inflated before binding, and binding must come before any setChecked
        // call, since setChecked uses bgView and checkMark.
        inflate(getContext(), R.layout.company_grid_card, this);
        ButterKnife.bind(this);
        applyCustomizations(set);
        setClickable(true);
        setChecked(false);
    }

    private void applyCustomizations(@Nullable AttributeSet set) {
        // With a null set, the attribute read falls back to the default false; the TypedArray is
        // recycled once read.
        TypedArray typedArray = getContext().obtainStyledAttributes(set, R.styleable.CompanyGridCard);
        setChecked(typedArray.getBoolean(R.styleable.CompanyGridCard_visitorin_checked, false));
        typedArray.recycle();
    }

    @Override
    public void setChecked(boolean checked) {
        isChecked = checked;
        if (isChecked) {
            bgView.setVisibility(VISIBLE);
            checkMark.setVisibility(VISIBLE);
        } else {
            // Unchecked, the background is GONE and takes no space, while the check mark is
            // INVISIBLE and keeps its space.
            bgView.setVisibility(GONE);
            checkMark.setVisibility(INVISIBLE);
        }

    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so that merging the single checked state has room in the
        // array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public boolean performClick() {
        // Toggling before super.performClick lets a click listener see the new checked state.
        toggle();
        return super.performClick();
    }


    /**
     * Overload for a drawable resource id.
     */
    public void setCompanyImage(int image) {
        companyImage.setImageResource(image);
    }

    public void setCompanyImage(String imagePath) {
        // Glide loads the image asynchronously and caches it on disk; ic_company shows while it
        // loads and if loading fails.
        Glide.with(getContext())
                .load(imagePath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.ic_company)
                .placeholder(R.drawable.ic_company)
                .into(companyImage);
    }

}
