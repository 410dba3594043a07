package com.cyvotia.app762845.section;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app762845.R;
import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.config.Section;
import com.cyvotia.app762845.error.ErrorHandler;
import com.cyvotia.app762845.ui.ViewHolder;
import com.cyvotia.app762845.util.ImageUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * this class shows the sections in a list (currently only used for the slider)
 * 
 *
 */
public class SectionAdapter extends BaseAdapter {
    private List<Section> sections;
    private LayoutInflater inflater;
    private Activity context;
    
    public SectionAdapter(Activity context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // A snapshot copy of the configured sections, in the config map's iteration order.
        // Positions here must match those in SectionOnClickListener, which copies the same map.
        this.sections = new ArrayList<Section>(SystemManager.getInstance().getConfigSystem().getAppConfig().getSections().values());
    }
    
    public int getCount() {
        return this.sections.size();
    }

    public Object getItem(int pos) {
        return this.sections.get(pos);
    }

    public long getItemId(int pos) {
        return pos;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        
        if (view == null) {
            // Null parent means the layout params come from the list when the view is added.
            view = inflater.inflate(R.layout.section_entry, null);

            // Creates a ViewHolder and store references to the two children views we want to bind data to.
            holder = new ViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.sectionIcon);
            holder.title = (TextView) view.findViewById(R.id.sectionName);

            view.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextView and the ImageView.
            holder = (ViewHolder) view.getTag();
        }

        Section entry = sections.get(position);
        holder.title.setText(entry.getSectionName());

        // Sections without an icon clear whatever bitmap the recycled view last held.
        if(entry.getIconPath() != null) {
	        // Icons come from app assets, for example tabbar_images/news.png for icon path
	        // "news.png".
	        String path =  "tabbar_images/" +  entry.getIconPath ();
	        InputStream in = null; 
	        try {
	        	in = context.getAssets().open (path);
	        	Bitmap b = ImageUtils.load (in);
	        	holder.imageView.setImageBitmap(b);
	        } catch(IOException e ) {
	        	ErrorHandler.handleException (e);
	        } finally {
	        	if(in != null) {
					try {
						in.close ();
					} catch (IOException e) {
						ErrorHandler.handleException (e);
					}
				}
	        }
        } else {
        	holder.imageView.setImageDrawable(null);
        }
        view.setTag(holder);
        return view;
    }
}
