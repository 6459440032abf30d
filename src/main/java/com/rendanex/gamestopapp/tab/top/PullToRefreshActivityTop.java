package com.rendanex.gamestopapp.tab.top;

import android.app.ListActivity;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.rendanex.gamestopapp.R;
import com.rendanex.gamestopapp.feed.AppObject;
import com.rendanex.gamestopapp.utils.PullToRefreshListView;
import com.rendanex.gamestopapp.utils.Utils;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * List screen for the apps in a bundled JSON asset. The asset is named by the "dataFeedFile"
 * extra, and pull-to-refresh reloads it.
 */
public class PullToRefreshActivityTop  extends ListActivity {
	String dataFeedFile;
	LinkedList<AppObject> rowsContent;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pull_to_refresh);
	
		
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry "dataFeedFile". Without extras, getExtras() returns null
		// and this line throws.
		dataFeedFile = extras.getString("dataFeedFile");
		rowsContent = new LinkedList<AppObject>();
		
		/**
		 * Add Pull To Refresh.
		 */
		((PullToRefreshListView) getListView()).prepareForRefresh();		
		/**
		 * Load the feed
		 */
		new GetUpdateDataTask().execute();

        /**
         * Add Listener for refreshing
         */	
		((PullToRefreshListView) getListView()).setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
           @Override
           public void onRefresh() {
        	   //Download feed
        	   new GetUpdateDataTask().execute();
           }
        });

        getListView().setCacheColorHint(Color.TRANSPARENT);
        getListView().setOnItemClickListener(null);

			
		/*
		 * We need to disable selection of rows for ListView,
		 * since we have buttons inside the Cell (Download Button), we 
		 * need to disable any selection.
		 *  
		 */
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
			@Override
			public void onItemClick(AdapterView parentView, View childView,	int position, long id) { // Clicko on Row
				/**
				 * We wont do anything
				 */
					}
	
			public void onNothingSelected(AdapterView parentView) {
				/*
				 * do nothing
				 */
			}
		});
 
		// The adapter holds this same rowsContent list, so rows added by the task show up without
		// a new adapter.
		TopArrayAdapter adapter = new TopArrayAdapter(this, rowsContent);
		setListAdapter(adapter);

	}
	
	@Override
	public void onResume(){
		super.onResume();

	}
	
   
    /**
     * Expects a top-level object with an "items" array and appends one AppObject per element. On
     * error, the rows added so far are kept and the rest are skipped.
     */
    private void retrieveRSSFeed(LinkedList<AppObject> rowsContent){
    	try {
			
    		/*
			 * Read file locally from Assets folder
			 */
    		AssetManager assetManager = getResources().getAssets();
    		String jsonString = Utils.convertStreamToString(assetManager.open(dataFeedFile));	
			
			/* Retrieve the JSON Object */
			JSONObject json = new JSONObject(jsonString);
		
			/* Get the Items (data array) */
			JSONArray data = json.getJSONArray("items");
		
			/* Loop through the data items to extract the row elements */
			for (int i = 0; i < data.length(); i++) {
				rowsContent.add(new AppObject(data.getJSONObject(i)));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}	
    }
    
	/**
	 * Background Async Task to load the feed from the assets
	 * 
	*/
	private class GetUpdateDataTask extends AsyncTask<Void, Void, String[]> {
		// Filled off the UI thread; onPostExecute moves it into the adapter's rowsContent.
		LinkedList<AppObject> loadedRows = new LinkedList<AppObject>();

		@Override
		protected String[] doInBackground(Void... params) {

			try {
				// When no connection is reported, nothing is loaded and the list stays empty,
				// since onPreExecute already cleared it.
				if (Utils.haveInternet(PullToRefreshActivityTop.this)) {

					retrieveRSSFeed(loadedRows);
				
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		    
			return null;
		}

		@Override
		protected void onCancelled() {

			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			// The rows are cleared while the feed loads, and onPostExecute replaces them.
			rowsContent.clear();
			((PullToRefreshListView) getListView()) .onRefreshCompleteWithoutHeader();

			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String[] result) {
			rowsContent.clear();
			rowsContent.addAll(loadedRows);
			((PullToRefreshListView) getListView()) .onRefreshComplete();
			super.onPostExecute(result);
		}

	}

}
