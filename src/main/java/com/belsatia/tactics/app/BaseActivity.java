/*
 * Common base for activities, adding nothing to AppCompatActivity.
 */
package com.belsatia.tactics.app;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    public BaseActivity() {
    }
}
