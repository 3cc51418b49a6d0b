/*
 * Shows saved calculation results as an expandable list. Each group is a header with a mortar
 * picture, a title and a delete icon, and it has exactly one child row holding the saved inputs
 * and the resulting volumes. The group's position picks its header from a list, and the header's
 * id picks its child from a map. getChildView copies the child's values into fields, resolves
 * label resource ids through Constants, and hides rows whose inputs are empty. Deleting asks for
 * confirmation and passes the header id to SavedResultFragment; tapping the modify area switches
 * to the first tab and preloads the child into InputFragment.
 */
package com.landalia.mobile.volcalc.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.landalia.mobile.volcalc.Constants;
import com.landalia.mobile.volcalc.InputFragment;
import com.landalia.mobile.volcalc.R;
import com.landalia.mobile.volcalc.SavedResultFragment;
import com.landalia.mobile.volcalc.SavedResultFragment.ChildValue;
import com.landalia.mobile.volcalc.SavedResultFragment.HeaderValue;
import com.landalia.mobile.volcalc.TabControl;

import java.util.HashMap;
import java.util.List;

public class SavedResultAdapter extends BaseExpandableListAdapter {



	private Context _context;
	private List<HeaderValue> _listDataHeader; // header titles
	/**
	 * Keyed by header id, not by group position.
	 */
	private HashMap<Integer, ChildValue> _listDataChild;
	/**
	 * Resource ids filled by getKeyValue from Constants and then passed to setText as ids.
	 */
	int embedmentTypeKeyId;
	int injectionMortarTypeTextId;
	/**
	 * These three fields are copied from the child on each bind so that getKeyValue can read them.
	 */
	String country;
	int anchorId;
	int applicationId;
	SharedPreferences defaultPrefs;
	
	public SavedResultAdapter(Context context,
			List<HeaderValue> listDataHeader,
			HashMap<Integer, ChildValue> listChildData) {
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
		
	}
	/**
	 * The view fields below are overwritten on each getChildView call and refer only to the row
	 * bound most recently.
	 */
	TextView savedEmbedmentText;
	public static ImageView mortarPic;
	TextView title;
	TextView saveInjectionMortarText;
	TextView noOfAnchorText;
	TextView anchorMortarVolume;
	TableRow mortarRow,anchorRow,sleeveRow,diameterRow,embedmentRow,dispenserRow,hdeRow;
	TextView injectionMortarName;
	TextView anchorTypeName;
	TextView diameterValue;
	TextView embedmentValue;
	TextView sleeveTypeName;
	TextView hdeWheelNumberName;
	TextView dispenserTypeName;	
	TextView volume1,volume2,volume3;
	TextView cartridge1,cartridge2,cartridge3;
	LinearLayout modifySearchlayout;
	ImageView hdeForwardImage;
	View anchorView,sleeveView,dispenserView,diameterView,embedmentView,hdeView;

	/**
	 * The child position is ignored; the result is the child stored under the group's header id.
	 * A missing key yields null.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		return this._listDataChild.get(_listDataHeader.get(groupPosition).id);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Each group has a single child, so this is always 0 for valid calls.
		return childPosition;
	}

	/**
	 * Static, holding the id of the last child that was bound; each getChildView call overwrites
	 * it.
	 */
	public static int childId;
	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		final ChildValue child = (ChildValue) getChild(groupPosition, childPosition);
		childId = child.id;
		String hdeWheelNumber = null;

		
		String mortarName = child.mortarName;
		String anchorName = child.anchorName;
		String anchorSizeName = child.anchorSizeName;
		String embedmentName = child.embedmentName;
		String diameterName = child.diameterName;
		String anchorSleeveName = child.sleeveName;
		String sleeveSizeName = child.sleeveSizeName;	
		
	    String dispenserName=child.dispenserName;
	
		 hdeWheelNumber = child.hdeWheelNumber;
		 country = child.countryName;
		 String anchorMortarVol = child.anchorMortarVolume;
		 String volume1String = child.vol1;
		 String volume2String = child.vol2;
		 String volume3String = child.vol3;
		 String cartridge1String = child.cart1;
		 String cartridge2String = child.cart2;
		 String cartridge3String = child.cart3;
		 int noOfAnchors = child.noOfAnchors;
		 anchorId = child.anchorId;
		 applicationId = child.applicationId;
		 
		// A recycled row is reused; otherwise the layout is inflated with no parent.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.saved_result_listitem, null);
		}

		injectionMortarName=(TextView)convertView.findViewById(R.id.mortar_name);
		anchorTypeName=(TextView)convertView.findViewById(R.id.anchor_name);
		sleeveTypeName=(TextView)convertView.findViewById(R.id.sleeve_name);
		dispenserTypeName=(TextView)convertView.findViewById(R.id.dispenser_name);
		diameterValue = (TextView)convertView.findViewById(R.id.diameter_name);
		embedmentValue = (TextView)convertView.findViewById(R.id.embedment_name);
		hdeWheelNumberName = (TextView)convertView.findViewById(R.id.hde_name);
		savedEmbedmentText = (TextView)convertView.findViewById(R.id.saved_embedment_text);
		saveInjectionMortarText = (TextView)convertView.findViewById(R.id.saved_injection_mortar_text);
		hdeForwardImage = (ImageView)convertView.findViewById(R.id.saved_hde_forward_image);
		
		mortarRow = (TableRow)convertView.findViewById(R.id.mortar_row);
		anchorRow = (TableRow)convertView.findViewById(R.id.anchor_row);
		sleeveRow = (TableRow)convertView.findViewById(R.id.sleeve_row);
		diameterRow = (TableRow)convertView.findViewById(R.id.diameter_row);
		embedmentRow = (TableRow)convertView.findViewById(R.id.embedment_row);	
		dispenserRow = (TableRow)convertView.findViewById(R.id.dispenser_row);	
		hdeRow  = (TableRow)convertView.findViewById(R.id.hde_row);
		
		anchorView = convertView.findViewById(R.id.anchor_view);
		sleeveView = convertView.findViewById(R.id.sleeve_view);
		dispenserView = convertView.findViewById(R.id.dispenser_view);
		diameterView = convertView.findViewById(R.id.diameter_view);
		embedmentView = convertView.findViewById(R.id.embedment_view);
		hdeView = convertView.findViewById(R.id.embedment_view);
		anchorMortarVolume = (TextView)convertView.findViewById(R.id.anchor_mortar_volume);
		volume1 = (TextView)convertView.findViewById(R.id.vol1);
		volume2 = (TextView)convertView.findViewById(R.id.vol2);
		volume3 = (TextView)convertView.findViewById(R.id.vol3);
		cartridge1 = (TextView)convertView.findViewById(R.id.cartridge1);
		cartridge2 = (TextView)convertView.findViewById(R.id.cartridge2);
		cartridge3 = (TextView)convertView.findViewById(R.id.cartridge3);
		
		noOfAnchorText = (TextView)convertView.findViewById(R.id.no_of_anchor);
		modifySearchlayout = (LinearLayout)convertView.findViewById(R.id.modify_search_view);
		
		// Rows are made visible again because a recycled view may still have rows hidden for an
		// earlier child. The checks further down then hide only the rows whose values are empty.
		embedmentView.setVisibility(View.VISIBLE);
		embedmentRow.setVisibility(View.VISIBLE);
		diameterView.setVisibility(View.VISIBLE);
		diameterRow.setVisibility(View.VISIBLE);
		sleeveView.setVisibility(View.VISIBLE);
		sleeveRow.setVisibility(View.VISIBLE);	
		dispenserRow.setVisibility(View.VISIBLE);	
		dispenserView.setVisibility(View.VISIBLE);	
		
		anchorMortarVolume.setText(anchorMortarVol);
		volume1.setText(volume1String);
		volume2.setText(volume2String);
		volume3.setText(volume3String);
		cartridge1.setText(cartridge1String);
		cartridge2.setText(cartridge2String);
		cartridge3.setText(cartridge3String);
		// Concatenating with "" turns the int into text; passing the int directly to setText would
		// treat it as a resource id.
		noOfAnchorText.setText(""+noOfAnchors);
		
		// Must run after country, anchorId and applicationId are assigned above, and before the
		// two setText calls that use the ids it fills.
		getKeyValue();
		
		

		saveInjectionMortarText.setText(injectionMortarTypeTextId);
		savedEmbedmentText.setText(embedmentTypeKeyId);
		
		injectionMortarName.setText(mortarName);
		anchorTypeName.setText(anchorName+" / "+anchorSizeName);

		
		double anchorMortarVolDouble = 0;
		
		// volume in fl oz is converted to ml
		if (!"".equals(anchorMortarVol)) {
			if (anchorMortarVol.contains("fl oz"))
				anchorMortarVolDouble = (Double.parseDouble(anchorMortarVol.replace(" fl oz","")) / 0.033814);
			else
				anchorMortarVolDouble = Double.parseDouble(anchorMortarVol.replace(" ml",""));
		}
		
		// At 0 both wheel text and arrow are hidden, below 90 ml the wheel number is shown, and
		// from 90 ml on the arrow image is shown instead. For example, 88.7 ml shows the wheel
		// number.
		if (anchorMortarVolDouble == 0) {
			hdeWheelNumberName.setVisibility(View.GONE);
			hdeForwardImage.setVisibility(View.GONE);
		} else if (anchorMortarVolDouble < 90) {
			hdeWheelNumberName.setText(hdeWheelNumber);
			hdeWheelNumberName.setVisibility(View.VISIBLE);
			hdeForwardImage.setVisibility(View.GONE);
		} else {
			hdeWheelNumberName.setVisibility(View.GONE);
			hdeForwardImage.setVisibility(View.VISIBLE);
		}
		
		
		if (embedmentName.equals("")) {
			embedmentView.setVisibility(View.GONE);
			embedmentRow.setVisibility(View.GONE);
		} else {
			embedmentValue.setText(embedmentName);
		}

		if (diameterName.equals("")) {
			diameterView.setVisibility(View.GONE);
			diameterRow.setVisibility(View.GONE);
		} else {
			diameterValue.setText(diameterName);
		}
		if (anchorSleeveName.equals("")) {
			sleeveView.setVisibility(View.GONE);
			sleeveRow.setVisibility(View.GONE);
		} else {
			// The sleeve is shown as "name / size", the same format as the anchor.
			sleeveTypeName.setText(anchorSleeveName+" / "+sleeveSizeName);
		}
		
		if (dispenserName.equals("")  ){
			dispenserView.setVisibility(View.GONE);
			dispenserRow.setVisibility(View.GONE);
		} else {
			dispenserTypeName.setText(dispenserName);			
			dispenserView.setVisibility(View.VISIBLE);
		}
		
	
		// The HDE row is hidden for the listed dispenser names and images, and for the listed
		// mortar; otherwise it is shown again, which matters for recycled rows.
		if((dispenserName.equals("HDM 500") || dispenserName.equals("HDM 330") || dispenserName.equals("CFS Disp") 
				|| dispenserName.equals("MD 1000") || child.dispenserImage.equals("dispenser_md_1000") || child.dispenserImage.equals("dispenser_hde_300") || mortarName.equals("Landalia HIT ICE") 
				||dispenserName.equals("P8000"))){
			hdeRow.setVisibility(View.GONE);						
		}else{
			hdeRow.setVisibility(View.VISIBLE);	
		}
			
	
	

		// A new listener is set on each bind, capturing the current child, so a reused row
		// preloads its own result.
		modifySearchlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TabControl.tabHost.setCurrentTab(0);
				
				InputFragment.preLoadResultFragment(child);
				
			}
		});
		
		
		return convertView;
	}
	
	/**
	 * Each Constants getter stores its result in a static field, so each field is read right after
	 * its own call. Swapping the order would pick up a stale id.
	 */
	private void getKeyValue(){
		Constants.getInstance(country,_context).getInjectionMortarString();
		injectionMortarTypeTextId = Constants.injectionMortarKeyId;
		Constants.getInstance(country,_context).getEmbedmentString(anchorId,applicationId);
		embedmentTypeKeyId = Constants.embedmentTypeKeyId;

	}


	/**
	 * Writes into the static collapseIcon, which getGroupView assigns just before calling this, so
	 * the image goes to the group currently being bound.
	 */
	private void setImage(String imagePath) {      

		int resId = 0;
		Resources res = _context.getResources();
		resId = res.getIdentifier(imagePath, "drawable", _context.getApplicationContext()
				.getPackageName());
		Drawable drawable = _context.getResources().getDrawable(resId);
		collapseIcon.setImageDrawable(drawable);        

	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has exactly one child, matching getChild, which ignores the child position.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is consistent with hasStableIds returning false.
		return groupPosition;
	}
	/**
	 * Static references that each getGroupView call replaces with the icons of the group it binds.
	 */
	public static ImageView collapseIcon;
	public static ImageView deleteIcon;

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final HeaderValue header = (HeaderValue) getGroup(groupPosition);
		
		String image = header.mortarPic;
		String name = header.title;
		
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.saved_result_header_view, null);
		}
		

		 mortarPic = (ImageView) convertView.findViewById(R.id.motor_pic);
		 
		 title = (TextView) convertView.findViewById(R.id.title);
		 collapseIcon = (ImageView) convertView.findViewById(R.id.expand_collapse_icon);
		 deleteIcon = (ImageView) convertView.findViewById(R.id.delete_icon);

		int resId = 0;
		Resources res = _context.getResources();
		// The header's mortarPic string is a drawable name, resolved at runtime like the images in
		// InputAdapter.
		resId = res.getIdentifier(image, "drawable", _context.getApplicationContext().getPackageName());

		Drawable drawable =  _context.getResources().getDrawable(resId);
		mortarPic.setImageDrawable(drawable);
		
		title.setText(name);
		// A final copy is needed so the anonymous click listener can reach the row's root view.
		final View finalConvertView = convertView;
		deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog uses the context of the row's root view rather than the adapter's
                // stored context.
                AlertDialog.Builder builder = new AlertDialog.Builder(finalConvertView.getRootView().getContext());
                    builder.setMessage(_context.getString(R.string.delete_confirmation));
                    builder.setCancelable(true);

                    builder.setNegativeButton(
                            _context.getString(R.string.no_preload),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    builder.setPositiveButton(
                            _context.getString(R.string.yes_preload),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                	// Deletion is by the header's id, not its list position.
                                	SavedResultFragment.deleteRow(header.id);

                                }
                            });

                    AlertDialog deleteProjectAlert = builder.create();
                    deleteProjectAlert.show();
            }

        });
		
		
		
		// The icon shows "collapse" while the group is open and "expand" while it is closed.
		if(isExpanded){
			setImage("collapse");
		}
		else{
			setImage("expand");
		}	

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}


	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
