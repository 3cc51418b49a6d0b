/*
 * Fills the input grid with application choices from a cursor, giving each cell a localized label
 * and a drawable chosen by name and by the country read from InputFragment. The class also holds
 * static selection state that AnchorsizeSleevesizeAdapter reads as well: a page-to-position map, a
 * page-to-view map and the currentPage and previousPage counters. setPosition records a choice,
 * and retainColor marks a page whose highlight bindView should restore by painting the matching
 * footer black. setSelectedView and changeColor move the highlight between footers.
 */
package com.landalia.mobile.volcalc.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landalia.mobile.volcalc.InputFragment;
import com.landalia.mobile.volcalc.R;

import java.util.Arrays;
import java.util.HashMap;

public class InputAdapter extends CursorAdapter {

	LayoutInflater mInflater;
	static Context _context;
	/**
	 * Page number to chosen cursor position, written by setPosition and read in both adapters'
	 * bindView.
	 */
	public static HashMap<Integer,Integer> myPositionHashMap = new HashMap<Integer,Integer>();
	/**
	 * Page number to the highlighted view, used by changeColor to find the view to gray again.
	 */
	public static HashMap<Integer,LinearLayout> myViewHashMap = new HashMap<Integer,LinearLayout>();
	String country;
	public static int currentPage = 1;
	/**
	 * Zero means no page is being restored; both changeColor and bindView branch on it.
	 */
	public static int previousPage = 0;
	public static int position = 0;
	LinearLayout footer;
	static LinearLayout selectedView;
	static LinearLayout prevSelectedView;
	String[] a2CountriesList;
	public InputAdapter(Context context, Cursor c) {
		super(context, c);
		_context = context; 
		mInflater = LayoutInflater.from(_context);
		// Country codes whose structural rebar label uses the A2 string.
		a2CountriesList = _context.getResources().getStringArray(R.array.A2_countries_list); 
	}
	
	public InputAdapter(Context context) {		
		super(context, null);		
		_context = context;
		mInflater = LayoutInflater.from(_context);
		a2CountriesList = _context.getResources().getStringArray(R.array.A2_countries_list);
	}
	
	public void setSelectedView(LinearLayout v){
		prevSelectedView = selectedView;
		selectedView = v;
		
		v.setBackgroundColor(_context.getResources().getColor(R.color.colorBlackBackground));
		
	}
	
	/**
	 * The parameter shadows the static prevSelectedView, so the caller's view is stored, not the
	 * field.
	 */
	public void resetPreviousSelection(LinearLayout prevSelectedView, int currentPage){
		
		myViewHashMap.put(currentPage, prevSelectedView);
	}
	
	/**
	 * With previousPage set, it grays the view stored for that page unless it is the current
	 * selection. Otherwise it grays the view that setSelectedView replaced, if it differs from the
	 * current one.
	 */
	public static void changeColor(){
		if(previousPage != 0){
			
			LinearLayout _selectedView = myViewHashMap.get(previousPage);
			
			if(_selectedView != null && _selectedView != selectedView)
				_selectedView.setBackgroundColor(_context.getResources().getColor(R.color.grayBackground));
			
		}else if(prevSelectedView != null && prevSelectedView != selectedView){
			prevSelectedView.setBackgroundColor(_context.getResources().getColor(R.color.grayBackground));
		}
	}
	
	/**
	 * currentPage becomes selectedPage + 1, while the index is stored under selectedPage itself.
	 * For example, setPosition(2, 5) gives currentPage 3 and map {2: 5}.
	 */
	public void setPosition(int selectedPage, int index){
		currentPage = selectedPage + 1;
		position = index;
		myPositionHashMap.put(selectedPage, index);
	}
	
	/**
	 * Sets both counters to the same page, which is the condition bindView needs to repaint the
	 * stored position. For example, after setPosition(2, 5) and then retainColor(2), the row at
	 * cursor position 5 is painted black.
	 */
	public void retainColor(int selectedPage){
		previousPage = selectedPage;
		currentPage = selectedPage;
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		// The country is read on every bind, so a change in InputFragment affects the next rows
		// drawn.
		country = InputFragment.country;
		if (cursor.getCount() > 0) {

			if (cursor.getCount() == 1 ) {
				InputFragment.view.setNumColumns(1);
			} else {
				InputFragment.view.setNumColumns(2);
			}

			
			ImageView image = (ImageView) view.findViewById(R.id.img);
			TextView name = (TextView) view.findViewById(R.id.name);

			footer = (LinearLayout) view.findViewById(R.id.footer);

			// US and Canada images need padding
			
			if (country.equals("US") | country.equals("CA"))
				image.setPadding(50, 50, 50, 50);

			// The footer starts gray, so a recycled cell does not keep an earlier black highlight.
			for(int i =0; i< cursor.getCount();i++)
				footer.setBackgroundColor(_context.getResources().getColor(R.color.grayBackground));
			
			//Retain Background Color
			if(myPositionHashMap!=null && myPositionHashMap.size() > 0 
					&& myPositionHashMap.get(currentPage) != null){
				if(previousPage != 0 && currentPage == previousPage){
					// This local shadows the static position field.
					int position = myPositionHashMap.get(previousPage);
			
					if(cursor.getPosition() == position){
						footer.setBackgroundColor(_context.getResources().getColor(R.color.colorBlackBackground));
						myViewHashMap.put(currentPage, footer);
			
					}
				}
			}
			
					String application = cursor.getString(cursor.getColumnIndex("name"));
					String path;
					// Known application names get a string resource label; concrete, hollow and
					// solid masonry can also switch to an imperial drawable by country.
					if (application.equals("concrete")) {
						name.setText(_context.getString(R.string.concrete));
						
						// Concrete uses the imperial image for ten country codes, while hollow and
						// solid masonry below use it only for US and CA.
						if (country.equals("US") || country.equals("CA")
								|| country.equals("AR") || country.equals("BR")
								|| country.equals("CO") || country.equals("CL")
								|| country.equals("MX") || country.equals("PE")
								|| country.equals("CI") || country.equals("LC"))
							path = "concrete_imperial";
						else
							path = cursor.getString(cursor.getColumnIndex("image"));

					} else if (application.equals("hollow masonry")) {
						name.setText(_context.getString(R.string.hollow));
						if (country.equals("US") || country.equals("CA"))
							path = "hollow_imperial";
						else
							path = cursor.getString(cursor.getColumnIndex("image"));
					} else if (application.equals("solid masonry")) {
						name.setText(_context.getString(R.string.solid));
						if (country.equals("US") || country.equals("CA"))
							path = "solid_imperial";
						else
							path = cursor.getString(cursor.getColumnIndex("image"));
					} else if (application.equals("Structural rebars")) {
						
							// The A2 label is chosen when the country appears in the resource
							// array loaded by the constructor.
							if(Arrays.asList(a2CountriesList).contains(country))
								name.setText(_context.getString(R.string.application_structural_rebar_A2));
							else
								name.setText(_context.getString(R.string.application_structural_rebar));
							
						path = cursor.getString(cursor.getColumnIndex("image"));
					} else if (application.equals("Solid Brick")) {
						name.setText(_context.getString(R.string.solid_brick));
						path = cursor.getString(cursor.getColumnIndex("image"));
					} else if (application.equals("Solid multiwhythe")) {
						name.setText(_context.getString(R.string.solid_multiwhythe));
						path = cursor.getString(cursor.getColumnIndex("image"));
					} else if (application.equals("Grout Filled CMU")) {						
						name.setText(_context.getString(R.string.grout_filled));
						path = cursor.getString(cursor.getColumnIndex("image"));
					} else if (application.equals("Hollow Brick")) {						
						name.setText(_context.getString(R.string.hollow_brick));
						path = cursor.getString(cursor.getColumnIndex("image"));
					} else if (application.equals("Hollow CMU")) {						
						name.setText(_context.getString(R.string.hollow_cmu));
						path = cursor.getString(cursor.getColumnIndex("image"));
					} else if (application.equals("Hollow Core Concrete")) {						
						name.setText(_context.getString(R.string.hollow_core));
						path = cursor.getString(cursor.getColumnIndex("image"));						
					}
					else {
						// Unknown names are shown raw, and their drawable comes from the image
						// column.
						name.setText(application);
						path = cursor.getString(cursor.getColumnIndex("image"));
					}

					int resId = 0;
					Resources res = context.getResources();
					// Looks up the drawable by name; getIdentifier returns 0 when no drawable has
					// that name, and getDrawable then throws Resources.NotFoundException.
					resId = res.getIdentifier(path, "drawable", context
							.getApplicationContext().getPackageName());

					Drawable drawable = context.getResources().getDrawable(resId);
					image.setImageDrawable(drawable);
				
			}		

		}

	

	@Override
	public View newView(Context arg0, Cursor arg1, ViewGroup parent) {
	 
		return mInflater.inflate(R.layout.grid_box, parent, false);
		
		
	}

}
