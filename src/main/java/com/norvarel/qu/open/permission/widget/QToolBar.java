/*
 * Toolbar that inflates its own layout and keeps that layout's back button and title text view.
 * The two shorter constructors chain to the three-argument one, so init runs on every construction
 * path. setMainTitle clears the built-in Toolbar title and writes into the custom view instead.
 * setBackActionClickListener wires the back button.
 */
package com.norvarel.qu.open.permission.widget;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvarel.open.privacy.permission.R;

public class QToolBar extends Toolbar {


    private Button mBtnBack;
    private TextView mTvTitle;


    public QToolBar(Context context) {
        this(context, null);
    }

    public QToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as the root attaches the layout's views as children, so the lookups
        // below find them.
        LayoutInflater.from(context).inflate(R.layout.setting_permission_toolbar, this);
        mBtnBack = (Button) findViewById(R.id.toolbar_back);
        mTvTitle = (TextView) findViewById(R.id.toolbar_title);
    }

    public void setMainTitle(String title) {
        // Clears the standard Toolbar title, since the text goes into the custom title view.
        setTitle("");
        if (null != mTvTitle) {
            mTvTitle.setVisibility(VISIBLE);
            mTvTitle.setText(title);
        }
    }

    public void setMainTitleColor(int color){
        // Relies on init having found the title view.
        mTvTitle.setTextColor(color);
    }

    public void setBackActionClickListener(View.OnClickListener listener){
        if (null != mBtnBack) {
            mBtnBack.setOnClickListener(listener);
        }
    }
}
