/*
 * Fills one business list row from a Biz and returns it for an adapter. It reuses convertView when
 * given, tags the row with the Biz, and writes name, rating, hours, address, girl count,
 * atmosphere and distance. It saves the distance string back on the Biz and shows a compass
 * pointer tagged with the bearing when a reference coordinate is known. Blank text and the hidden
 * pointer are written too, so a recycled row never shows the previous business's data.
 */
package com.draronia.utils;

import android.app.Activity;
import android.graphics.Color;
import android.location.Location;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.draronia.common.types.GpsCoord;
import com.draronia.common.utils.CoordUtils;
import com.draronia.nightlife.activity.R;
import com.draronia.nightlife.app.Preference;
import com.draronia.nightlife.types.Biz;
import com.draronia.nightlife.types.Place;

public class ListViewUtils {

	public static View getBizListItem(
    		Activity activity,
            int position,
            View convertView,
            ViewGroup parent,
            Biz biz,
            GpsCoord coord,
            Place mPlace,
            boolean isFromBillBoardActivity) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.list_item_biz, parent, false);
        }
        convertView.setTag(biz);
        
        // Billboard rows get a one-based rank, so position 0 reads "1、" followed by the name.
        TextView bizNameView = (TextView) convertView.findViewById(R.id.biz_name);
        if(isFromBillBoardActivity)
            bizNameView.setText((position +1)+ "、"+biz.getName());
        else 
            bizNameView.setText(biz.getName());
        
        // Red for businesses where isFengyu is true, orange for the rest.
        if(biz.isFengyu()){
        	bizNameView.setTextColor(Color.RED);
        }else{
        	bizNameView.setTextColor(Color.parseColor("#ff7800"));
        }
        
        RatingBar ratingBar = (RatingBar) convertView.findViewById(R.id.rating_bar);
        ratingBar.setRating((float) biz.getRating());

        TextView businessHourView = (TextView) convertView.findViewById(R.id.business_hour);
        if(!TextUtils.isEmpty(biz.getWorktime())){
            businessHourView.setText(biz.getWorktime());
        } else {
            businessHourView.setText("");
        }
        
        TextView bizAddrView = (TextView) convertView.findViewById(R.id.biz_addr);
        bizAddrView.setText(biz.getAddress());

        ProgressBar girlNumView = (ProgressBar)convertView.findViewById(R.id.girl_num_bar);
    	girlNumView.setProgress(biz.getGirleNum());

        // Only the first two space-separated words are kept, joined by "|": "a b c" becomes "a|b",
        // and a single word shows alone.
        TextView bizRankView = (TextView) convertView.findViewById(R.id.automosphere);
        String automosphereStr = biz.getAtmosphere();
        StringBuffer sb = new StringBuffer();
        if(!TextUtils.isEmpty(automosphereStr)){
        	try {
            	String[] automospheres = automosphereStr.split(" ");
            	sb.append(automospheres[0]);
            	if(automospheres.length > 1){
            		sb.append("|");
            		sb.append(automospheres[1]);
            	}
                bizRankView.setText(sb.toString());
    		} catch (Exception e) {
    			//do nothing
    		}
        }else{
        	bizRankView.setText("");
        }
        
        TextView distance_tv = (TextView) convertView.findViewById(R.id.distance_tv);
        String distance;
        // With no coordinate from the caller, the text comes from UIUtils.getCurrentDistanceString
        // on the business coordinate alone; either way the same string is shown and saved on the
        // Biz.
        if (coord == null) {
        	distance = UIUtils.getCurrentDistanceString(biz.getGpsCoord(), activity);
        	distance_tv.setText(distance);
        	
        } else {
        	distance = UIUtils.getDistanceString(coord, biz.getGpsCoord(), activity);
            distance_tv.setText(distance);
        }
        biz.setNearByDistance(distance);
        
        // The compass then falls back to the saved address's coordinate, so a pointer can show
        // even when the caller passed none.
        if (coord == null && Preference.getInstance().getAddress() != null) {
            coord = Preference.getInstance().getAddress().getGpsCoord();
        }
        ImageView compassView = (ImageView) convertView.findViewById(R.id.pointer);
        // Hidden first and shown only once the bearing is computed; a decoding or other error
        // leaves it hidden.
        compassView.setVisibility(View.GONE);
        if (coord != null) {
            try {
                // MapX is the longitude and MapY the latitude, as in GpsCoord.
                int bizLng = CoordUtils.decodeSingleE6(biz.getMapX());
                int bizlat = CoordUtils.decodeSingleE6(biz.getMapY());
                int currLng = coord.getLngE6();
                int currLat = coord.getLatE6();
                float[] results = new float[2];
                // coordinates are in microdegrees, distanceBetween expects degrees
                Location.distanceBetween(currLat / 1E6, currLng / 1E6, bizlat / 1E6, bizLng / 1E6, results);
                // results[1] is the initial bearing from the user to the place. It is stored as a
                // Float tag, which is the form Compass reads to rotate the pointer.
                float degree = results[1];
                compassView.setVisibility(View.VISIBLE);
                compassView.setTag(degree);
            } catch (Exception e) {

            }
        }
        return convertView;
    }

}
