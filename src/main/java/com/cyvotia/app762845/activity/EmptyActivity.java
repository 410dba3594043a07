package com.cyvotia.app762845.activity;

import android.os.Bundle;

import com.cyvotia.app762845.R;

public class EmptyActivity extends BaseActivity {
 
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      // Shows a fixed layout and nothing else.
      setContentView(R.layout.fortestsonly);
    }

   
}
