package com.raldalor.thor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the "name" of each entry in the "data" array of the JSON response passed in the "response"
 * extra.
 */
public class Places extends Activity {
	
	String places;
	ArrayList<String> placesList = new ArrayList<String>();
	
	public void onCreate(Bundle savedInstanceState){
		
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.places);
	   
	    //Get the intent that started this activity.
		Intent i = getIntent();
		
		//Extract the response and store it in a String.
		places = i.getExtras().getString("response");
		
		try
		{
			JSONObject obj = new JSONObject(places);
			JSONArray data = obj.getJSONArray("data");
			
			//Collect the name of each place.
			for(int a = 0; a < data.length(); a++)
			{
				JSONObject place = new JSONObject(data.getString(a));
				placesList.add(place.getString("name"));
			}
			Log.v("SC", "ArrayList: " + placesList.toString());
		}
		catch (JSONException e)
		{
			// On a parse error the list keeps only the names read before the failure.
			e.printStackTrace();
		}
		
		ListView placesListView = (ListView) findViewById(R.id.placesList);
		placesListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, placesList));
		placesListView.setTextFilterEnabled(true);
		placesListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
		    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
		    {
		    	//Create an intent to send the places data back to the caller.
		    	Intent i = new Intent();
		    	
		    	Log.v("SC", "Position Sent: " + position);
				
		    	//Send the position of the clicked item back.
		    	i.putExtra("clicked", position);
				
		    	//Also, include the response that was received.
				i.putExtra("array", places);
				
				//Also, include a code to check from where the result came...
				setResult(726, i);
				finish();
		    }
		});
	}
}
