package com.zenlarex.open.common.ui;

import android.support.v7.app.AppCompatActivity;

/**
 * Base activity of the open-common screens.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
