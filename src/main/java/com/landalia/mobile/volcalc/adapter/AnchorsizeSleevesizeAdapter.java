/*
 * Binds cursor rows with a "name" column into anchor or sleeve size grid cells. Each cell is
 * painted gray, except the one whose cursor position matches the saved selection for the current
 * page, which is painted black. Selection state lives in InputAdapter's static maps and page
 * counters, so both adapters share one record of highlighted views per page. setSelectedView marks
 * a new cell and keeps the old one, and changeColor then grays the earlier cell.
 */
package com.landalia.mobile.volcalc.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landalia.mobile.volcalc.InputFragment;
import com.landalia.mobile.volcalc.R;

public class AnchorsizeSleevesizeAdapter extends CursorAdapter {
	
	LayoutInflater mInflater;
	/**
	 * Static, so every instance and the static changeColor use the context passed to the most
	 * recently constructed adapter.
	 */
	static Context _context;
	/**
	 * Shared by all instances; setSelectedView moves the current cell into prevSelectedView before
	 * storing the new one.
	 */
	static LinearLayout selectedView;
	static LinearLayout prevSelectedView;
	
	
	public AnchorsizeSleevesizeAdapter(Context context, Cursor c) {
		super(context, c);		
		mInflater = LayoutInflater.from(context);
		_context = context;
		
	}
	
	public AnchorsizeSleevesizeAdapter(Context context) {		
		super(context, null);		
		_context = context;		
		mInflater = LayoutInflater.from(context);
	}	
	
	/**
	 * Only paints v black; graying the earlier cell is left to changeColor, which compares against
	 * the views stored here.
	 */
	public void setSelectedView(LinearLayout v){
		prevSelectedView = selectedView;
		selectedView = v;
		
		v.setBackgroundColor(_context.getResources().getColor(R.color.colorBlackBackground));
		
	}
	
	/**
	 * Writes into InputAdapter's page-to-view map, the same map that changeColor reads when
	 * previousPage is set.
	 */
	public void resetPreviousSelection(LinearLayout prevSelectedView, int currentPage){	
		InputAdapter.myViewHashMap.put(currentPage, prevSelectedView);
	}
	
	public static void changeColor(){
		if(InputAdapter.previousPage != 0){
			
			LinearLayout _selectedView = InputAdapter.myViewHashMap.get(InputAdapter.previousPage);
			
			if(_selectedView != null && _selectedView != selectedView)
				_selectedView.setBackgroundColor(_context.getResources().getColor(R.color.grayBackground));
			
		}else if(prevSelectedView != null && prevSelectedView != selectedView){
			prevSelectedView.setBackgroundColor(_context.getResources().getColor(R.color.grayBackground));
		}
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
		final LinearLayout mainView = (LinearLayout) view.findViewById(R.id.box);  
		TextView name = (TextView) view.findViewById(R.id.label);		
		
		name.setText(cursor.getString(cursor.getColumnIndex("name")));
				
				for(int i =0; i< cursor.getCount();i++)
					mainView.setBackgroundColor(_context.getResources().getColor(R.color.grayBackground));
				
				// The highlight is restored only when a position is saved for currentPage and
				// retainColor has made previousPage equal currentPage. The row at that cursor
				// position then turns black and is recorded for the page.
				if(InputAdapter.myPositionHashMap!=null && InputAdapter.myPositionHashMap.size() > 0 
						&& InputAdapter.myPositionHashMap.get(InputAdapter.currentPage) != null){
					if(InputAdapter.previousPage != 0 && InputAdapter.currentPage == InputAdapter.previousPage){
						int position = InputAdapter.myPositionHashMap.get(InputAdapter.previousPage);
				
						if(cursor.getPosition() == position){
							mainView.setBackgroundColor(_context.getResources().getColor(R.color.colorBlackBackground));
							InputAdapter.myViewHashMap.put(InputAdapter.currentPage, mainView);
				
						}
					}
				}
				
		
				// The column count is set again on every bind: one column for a single row, two
				// otherwise.
				if (cursor.getCount() == 1 ) {
					InputFragment.anchorSleeveView.setNumColumns(1);
				} else {
					InputFragment.anchorSleeveView.setNumColumns(2);
				}
		
		
	}
	
	@Override
	public View newView(Context arg0, Cursor arg1, ViewGroup parent) {
		
		return mInflater.inflate(R.layout.anchor_and_sleevesize_element_view, parent, false);
	}

	
}
