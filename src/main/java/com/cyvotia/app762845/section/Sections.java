/*
 * Wires the slider's ListView to a new SectionAdapter and a given click listener, keeping the
 * latest adapter in a static field so find can look sections up by list position.
 */
package com.cyvotia.app762845.section;

import android.app.Activity;
import android.widget.ListView;

import com.cyvotia.app762845.R;
import com.cyvotia.app762845.config.Section;

/**
 * this class initializes the sections list in the slider
 * 
 *
 *
 */
public final class Sections {
    
    private static SectionAdapter adapter;
    
    public final static void initSections(final Activity source, SectionOnClickListener listener) {
        ListView sectionList = (ListView)source.findViewById(R.id.section_list);
        initSections (source, sectionList, listener);
    }
    
    public final static void initSections(final Activity source, ListView sectionList, SectionOnClickListener listener) {
        adapter = new SectionAdapter(source);
        sectionList.setAdapter(adapter);
        sectionList.setOnItemClickListener(listener);
    }

    public final static Section find(Activity source, int id) {
        // Works only after initSections has run; before that adapter is null and this throws
        // NullPointerException. The source argument is ignored.
        return (Section) adapter.getItem(id);
    }
}
