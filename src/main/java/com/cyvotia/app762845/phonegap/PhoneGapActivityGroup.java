package com.cyvotia.app762845.phonegap;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Hosts the DroidGap activity (PhoneGapActivity) so that it can be used as the
 * single tab content of PhoneGapTabActivity:
 * 
 * TabActivity -- > single tab is the ActivityGroup
 * ActivityGroup -- > DroidGap --> PhoneGap Content....
 */
public class PhoneGapActivityGroup extends ActivityGroup {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, PhoneGapActivity.class);
        // The caller's extras, including "section", are forwarded so PhoneGapActivity can pick its
        // asset folder.
        intent.putExtras(getIntent().getExtras());
        // The DroidGap activity runs under this group's local activity manager, and its decor view
        // becomes this tab's content instead of a separate window.
        View view = getLocalActivityManager().startActivity("PhoneGapActivity",
                intent
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                .getDecorView();
        this.setContentView(view);
    }
}
