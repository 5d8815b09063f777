/*
 * Card view for the main menu carousel. It inflates a layout with a CardView, title, message and
 * image into itself, and sets the texts and image from resource IDs. The CardView is exposed so a
 * page transformer can change its elevation.
 */
package ru.solvidor.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.cardview.widget.CardView;

import ru.solvidor.app.R;

/**
 * Card для главного меню
 */

public class MainScreenCard extends FrameLayout {
    private TextView mTitleLabel;
    private TextView mMessageLabel;
    private CardView mCardView;
    private ImageView mImageView;

    public MainScreenCard(Context context) {
        super(context);
        init();
    }

    public MainScreenCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MainScreenCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors call this, so the fields are ready before any setter runs.
     */
    private void init() {
        inflate(getContext(), R.layout.view_main_menu, this);
        mTitleLabel = (TextView) findViewById(R.id.textview_title);
        mMessageLabel = (TextView) findViewById(R.id.textview_message);
        mCardView = (CardView) findViewById(R.id.cardview);
        mImageView = (ImageView) findViewById(R.id.image);
    }

    public CardView getCardView() {
        return mCardView;
    }

    public void setTitle(@StringRes int stringResId) {
        mTitleLabel.setText(stringResId);
    }

    public void setMessage(@StringRes int stringResId) {
        mMessageLabel.setText(stringResId);
    }

    /**
     * Loading a large drawable can run out of memory; the error is caught and the image hidden, so
     * the card still shows its texts.
     */
    public void setBackgroundImage(@DrawableRes int imageResId) {
        try {
            mImageView.setImageResource(imageResId);
        } catch (OutOfMemoryError e) {
            mImageView.setVisibility(View.GONE);
        }
    }
}
