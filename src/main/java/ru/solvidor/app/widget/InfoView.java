/*
 * Compound LinearLayout that inflates a layout with a title and a description TextView. Both texts
 * can come from the iv_title and iv_description XML attributes or from the two setters.
 */
package ru.solvidor.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import ru.solvidor.app.R;

public class InfoView extends LinearLayout {
    private TextView mTitleTextView;
    private TextView mDescriptionTextView;

    /**
     * Code-only construction passes no attributes, so no texts are read from XML.
     */
    public InfoView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public InfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public InfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public InfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Only attributes set on the element itself or through its style attribute are read here,
     * since defStyle is not passed to obtainStyledAttributes.
     */
    private void init(Context context, @Nullable AttributeSet attrs, int defStyle) {
        inflate(context, R.layout.view_info, this);
        mTitleTextView = (TextView) findViewById(R.id.textview_title);
        mDescriptionTextView = (TextView) findViewById(R.id.textview_description);

        if (attrs != null) {
            // A missing attribute yields null and leaves that text empty.
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InfoView);
            setTitle(a.getString(R.styleable.InfoView_iv_title));
            setDescription(a.getString(R.styleable.InfoView_iv_description));
            // The TypedArray is recycled only after both reads, because it may not be read once
            // recycled.
            a.recycle();
        }
    }

    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    public void setDescription(String description) {
        mDescriptionTextView.setText(description);
    }
}
