/*
 * Handles taps on the slider's section list: it closes the sliding drawer if the screen has one,
 * refreshes the ad if an ad view was given, looks up the tapped Section by position and navigates
 * to it. Subclasses override goToSection to change only the navigation step.
 */
package com.cyvotia.app762845.section;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SlidingDrawer;

import com.cyvotia.app762845.R;
import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.activity.BaseActivity;
import com.cyvotia.app762845.config.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * when the user clicks on the menu, this class handles the menu
 * 
 *
 */
public class SectionOnClickListener implements AdapterView.OnItemClickListener {
    protected Activity source;
    private List<Section> sections;
    private View adView;
    
    public SectionOnClickListener(final Activity source, View ad){
   		this.source = source;
      // Built from the config map's values the same way SectionAdapter builds its list, so list
      // positions match adapter rows as long as the map does not change between the two copies.
      this.sections = new ArrayList<Section>(SystemManager.getInstance().getConfigSystem().getAppConfig().getSections().values());
      this.adView = ad;
    }
    
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        SlidingDrawer drawer = (SlidingDrawer)source.findViewById(R.id.slider);
        if(drawer != null) {
            drawer.close();
        }
        
        if (adView != null) {
        	// A null callback means the refresh result is neither shown nor logged here.
        	SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView, null);
        }
        
        Section section = sections.get(position);
        goToSection(section, position);
    }
    
    protected void goToSection(Section section, int position) {
        // Default navigation maps the section type to a view type and goes through the history
        // system; the cast requires source to be a BaseActivity, otherwise it throws
        // ClassCastException.
        int type = SystemManager.getInstance().getViewSystem().getViewForType(section.getSectionType());
        SystemManager.getInstance().getHistorySystem().go((BaseActivity)source, section.getUrl(), section.getSectionName(), type);
    }
}
