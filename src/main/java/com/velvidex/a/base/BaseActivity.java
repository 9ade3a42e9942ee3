package com.velvidex.a.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A side screens: sets the content layout, then initView, then initData.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public abstract int getContentLayout();

    public abstract void initView();

    public abstract void initData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentLayout());
        initView();
        initData();
    }
}
