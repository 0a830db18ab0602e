/*
 * A tappable card that works as a checkable toggle. On construction it inflates its own child
 * layout, binds the action image and name text, and then applies the title, image and starting
 * checked state given as XML attributes. Each click flips the checked flag, and the flag is
 * mirrored onto the action image's selected state. When drawable state is built, state_checked is
 * added while the card is checked.
 */
package com.bralenia.addagatekeeper.queue.multiFlat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bralenia.addagatekeeper.R;

public class CheckableCardView extends CardView implements Checkable {
    /**
     * The one extra drawable state that is merged in while the card is checked.
     */
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    @BindView(R.id.imageView_action)
    ImageView imageViewAction;

    @BindView(R.id.textView_name)
    TextView textViewName;

    /**
     * Backing flag for the Checkable contract; it is written only through setChecked.
     */
    private boolean isChecked;

    public CheckableCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // With attachToRoot set to true, the inflated views become children of this card, so the
        // bind call below can find them by id under this view.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cardview_checkable,
                this , true);
        ButterKnife.bind(this);
        // Puts the action image into the unselected state before any attribute value is applied.
        setChecked(false);

        // Must run after bind, because it calls setChecked, which uses imageViewAction. It runs
        // after the reset above, so the checked attribute from the layout is kept.
        applyCustomizations(attrs);
        // Makes the card respond to taps, so performClick runs and toggles the checked state.
        setClickable(true);

    }

    private void applyCustomizations(AttributeSet attrs) {
        // The styled attributes are read into locals and applied before recycle, because the
        // TypedArray must not be used after it is recycled.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CheckableCardView);

        String name = typedArray.getString(R.styleable.CheckableCardView_queueCardTitle);
        Drawable actionDrawable = typedArray.getDrawable(R.styleable.CheckableCardView_queueActionImage);
        // If the attribute is absent, the card starts unchecked. A missing title gives a null
        // string and a missing image gives a null drawable, which are passed on as they are.
        boolean checked = typedArray.getBoolean(R.styleable.CheckableCardView_queueChecked, false);

        textViewName.setText(name);
        imageViewAction.setImageDrawable(actionDrawable);
        setChecked(checked);

        typedArray.recycle();

    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for one spare slot so that mergeDrawableStates has room to append state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public boolean performClick() {
        // The state is flipped before super.performClick, so click listeners already see the new
        // checked value.
        toggle();
        return super.performClick();
    }

    @Override
    public void setChecked(boolean b) {
        isChecked = b;
        imageViewAction.setSelected(isChecked);
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked);
    }


}
