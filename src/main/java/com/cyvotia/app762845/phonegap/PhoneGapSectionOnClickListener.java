/*
 * Replaces the slider's default navigation: tapping a section closes this screen instantly and
 * returns the tapped list position as the activity result code.
 */
package com.cyvotia.app762845.phonegap;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app762845.config.Section;
import com.cyvotia.app762845.section.SectionOnClickListener;

public class PhoneGapSectionOnClickListener extends SectionOnClickListener {
    public PhoneGapSectionOnClickListener(Activity ctx, View ad) {
        super(ctx, ad);
    }

    @Override
    protected void goToSection(Section section, int position) {
        source.setResult(position);
        source.finish();
        // Zero animation resources make the exit instant.
        source.overridePendingTransition(0, 0);
    }

}
