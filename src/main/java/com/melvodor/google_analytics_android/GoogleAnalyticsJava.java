/*
 * Sends screen views and events to Google Analytics through one shared object that is created on
 * first use. Its constructor finds the current Unity activity by reflection and, if one is found,
 * gets the GoogleAnalytics instance for it. init then gets a tracker for a tracking ID, and
 * sendView, sendEvent and getValue all go through that tracker. The calls must run in the order
 * instance(), init, then the send calls. A send made before init succeeds, or when no activity was
 * found, only logs an error, and getValue returns null in that state.
 */
package com.melvodor.google_analytics_android;

import android.app.Activity;
import android.util.Log;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.lang.reflect.Field;

public class GoogleAnalyticsJava
{
    private static GoogleAnalyticsJava _instance;
    private GoogleAnalytics mGaInstance;
    private Tracker mGaTracker;
    private Class<?> _unityPlayerClass;
    private Field _unityPlayerActivityField;
    /**
     * The first call builds the shared object, which runs the activity lookup. If that lookup
     * failed, later calls still return the same object with no GoogleAnalytics instance, so init
     * keeps failing.
     */
    public static GoogleAnalyticsJava instance()
    {
    	if (_instance == null) _instance = new GoogleAnalyticsJava();
    	return _instance;
    }

    /**
     * Calling init again replaces the tracker with one for the new ID.
     */
    public void init(String trackingID)
    {
        if (mGaInstance != null) {
            mGaTracker = mGaInstance.getTracker(trackingID);
            Log.i("Google Analytics Java", "inited!");
        }
        else Log.e("Google Analytics Java", "mGaInstane is NULL");
    }

    public void sendView(String screenID)
    {
        if (mGaTracker != null) {
            mGaTracker.sendView(screenID);
            Log.i("Google Analytics Java", "sendView: " +  screenID);
        }
        else Log.e("Google Analytics Java", "sendView: mGaTracker is NULL");
    }

    public void sendEvent(String category, String action, String label, String value)
    {
        if (mGaTracker != null) {
            // Long.decode accepts decimal, "0x" or "#" hex, and leading-zero octal, so "010" is
            // sent as 8; a missing or non-numeric value is sent as none.
            Long val = null;
            try {
                val = Long.decode(value);
            } catch (RuntimeException e) {
                Log.w("Google Analytics Java", "sendEvent: value is not a number: " + value);
            }
            mGaTracker.sendEvent(category, action, label, val);
            Log.i("Google Analytics Java", "sendEvent: " +  category + ", " + action + ", " + label + ", " + val);
        }
        else Log.e("Google Analytics Java", "sendEvent: mGaTracker is NULL");
    }
    
    public String getValue(String key)
    {
    	return mGaTracker == null ? null : mGaTracker.get(key);
    }

	public GoogleAnalyticsJava() {
	
        Activity _unityPlayerActivity = getActivity();
        if( _unityPlayerActivity != null ) {
            mGaInstance = GoogleAnalytics.getInstance(_unityPlayerActivity);
            if (mGaInstance == null)
                Log.e("native", "mGaInstance is NULL ");
        }
	}

	/**
	 * Stores the UnityPlayer class and its currentActivity field in members, then reads the field.
	 * A failure in either step is logged and gives null.
	 */
	private Activity getActivity() {
        try
        {
            // grab all reflection items we will need: Class and Field
            _unityPlayerClass = Class.forName( "com.unity3d.player.UnityPlayer" );
            _unityPlayerActivityField = _unityPlayerClass.getField( "currentActivity" );
        }
        catch( ClassNotFoundException e )
        {
            Log.e( "GoogleAnalytics", "could not find UnityPlayer class: " + e.getMessage() );
        }
        catch( NoSuchFieldException e )
        {
            Log.e( "GoogleAnalytics", "could not find currentActivity field: " + e.getMessage() );
        }
        catch( Exception e )
        {
            Log.e( "GoogleAnalytics", "unkown exception occurred locating getActivity(): " + e.getMessage() );
        }
        // try to get the static UnityPlayer.currentActivity var and return it if it exist
        if( _unityPlayerActivityField != null )
        {
            try
            {
                // currentActivity is a static field, so Field.get ignores its argument and passing
                // the class object is enough.
                return (Activity) _unityPlayerActivityField.get( _unityPlayerClass );
            }
            catch( Exception e )
            {
                Log.e( "GoogleAnalytics", "error getting currentActivity: " + e.getMessage() );
            }
        }

        return null;
	}

}
