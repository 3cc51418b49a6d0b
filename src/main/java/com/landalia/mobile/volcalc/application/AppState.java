package com.landalia.mobile.volcalc.application;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.fragment.app.FragmentManager;

import com.landalia.mobile.volcalc.db.DbAdapter;

public class AppState extends Application {
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	private DbAdapter dbAdapter;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// TabControl reloads the input tab by detaching and attaching it in one transaction; only the
		// original fragment state manager rebuilds the tab's view for that.
		FragmentManager.enableNewStateManager(false);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		editor = prefs.edit();
		
		// Reset on every process start, so the update popup flag only covers the current run.
		// commit() writes synchronously, so the value is stored before any activity reads it.
		editor.putBoolean("update_popup_displayed", false);
		
		editor.commit();
	}
	
	/**
	 * function checks for database connection and
	 * creates instance of database if not open
	 * @return Instance of DbAdapter 
	 */
	public DbAdapter getDBInstance(){
		// One adapter per process, created lazily and reopened if it was closed.
		if(dbAdapter == null){
			dbAdapter = new DbAdapter(getApplicationContext());
			dbAdapter.open();
		}else if(!dbAdapter.isOpen() ){
			dbAdapter.open();
		}
		return dbAdapter;
	}
}
