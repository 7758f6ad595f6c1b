/*
 * Shows search suggestions as rows with an icon and a name, where the icon reflects the item's
 * SearchInputItemType.
 */
package com.draronia.nightlife.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draronia.nightlife.activity.R;
import com.draronia.nightlife.activity.SearchInputActivity;

import java.util.List;

public class SearchInputAdapter extends BaseListAdapter<SearchInputActivity.searchInputItem>
{

	Activity mActivity;
	
	public SearchInputAdapter(Activity activity ,List<SearchInputActivity.searchInputItem> list)
	{		
		super(activity, list);
		this.mActivity = activity;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A row is inflated only when no recycled view is passed in.
        if (convertView == null)
        {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.list_item_search_input, parent, false);
        }
        
        SearchInputActivity.searchInputItem item = getItem(position);
        // The item is stored as the row tag so it can be read back from the row.
        convertView.setTag(item);
        
        ImageView imageView = (ImageView) convertView.findViewById(R.id.img);
        // Visibility is reset to VISIBLE first, because a recycled row may still have its icon
        // hidden from an item of another type.
        imageView.setVisibility(View.VISIBLE);
        if(item.type == SearchInputActivity.SearchInputItemType.推荐词)
        {
        	imageView.setImageResource(R.drawable.ic_searchinput_recommend);
    	}
        else if(item.type == SearchInputActivity.SearchInputItemType.历史词)
        {        	
        	imageView.setImageResource(R.drawable.ic_searchinput_history);
        }
         
        else
        {      	
        	// Items of any other type show no icon.
        	imageView.setVisibility(View.GONE);
        	
        }
        
        TextView textView = (TextView) convertView.findViewById(R.id.text);
        textView.setText(item.name);

        return convertView;
    }

}
