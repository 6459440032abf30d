/*
 * Binds a list of AppObject entries to rows of top_cell_layout, each showing a name, a description
 * text, a bundled icon and a download button. The list is passed by reference and backs the
 * adapter, so the caller can change its contents and then notify the adapter. A button click
 * records a tracking action when the device is online, then opens the app's store page by package
 * name, with a web page as the fallback.
 */
package com.rendanex.gamestopapp.tab.top;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendanex.gamestopapp.R;
import com.rendanex.gamestopapp.feed.AppObject;
import com.rendanex.gamestopapp.tab.TabBar;
import com.rendanex.gamestopapp.utils.ImageLoaderSmall;
import com.snackable.ActionTrackingService;
import com.snackable.SnackableMain;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.LinkedList;

import org.apache.http.client.ClientProtocolException;

public class TopArrayAdapter extends ArrayAdapter<AppObject> {
	private final Activity context;
	private final LinkedList<AppObject> rows;
	ImageLoaderSmall imageLoader_news;
	 
	/**
	 * Caches a row's child views in the row's tag so that recycled rows skip findViewById.
	 */
	static class ViewHolder {
		public TextView titleView;
		public TextView detailView;
		public ImageView imageView;
		public Button downloadButton;
	  }
	
	public TopArrayAdapter(Activity context, LinkedList<AppObject> rows) {
		super(context, 2, rows);
		this.context = context;
		this.rows = rows;
		
		imageLoader_news=new ImageLoaderSmall(context);
		
	}

	public TopArrayAdapter(Activity context,  LinkedList<AppObject> rows, int id, String placeHolder) {
		super(context, id, rows);
		this.context = context;
		this.rows = rows;
		
		imageLoader_news=new ImageLoaderSmall(context);
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
	    // A recycled row arrives with its ViewHolder already in its tag; only a new row is
	    // inflated and given a holder.
	    View rowView = view;
	    // reuse views
	    if (rowView == null) {
	      LayoutInflater inflater = context.getLayoutInflater();
	      rowView = inflater.inflate(R.layout.top_cell_layout, null, true);
	      // configure view holder
	      ViewHolder viewHolder = new ViewHolder();
	      viewHolder.titleView = (TextView) rowView.findViewById(R.id.rl_centerItems).findViewById(R.id.tv_title);
	      viewHolder.detailView =  (TextView) rowView.findViewById(R.id.rl_centerItems).findViewById(R.id.tv_description);
	      viewHolder.imageView = (ImageView) rowView.findViewById(R.id.iv_image);
	      viewHolder.downloadButton = (Button) rowView.findViewById(R.id.btn_download);
	    
	      
	      rowView.setTag(viewHolder);
	      
	    }

	    
	    // fill data
	    ViewHolder holder = (ViewHolder) rowView.getTag();
	    
	    // The name and description pass through Html.fromHtml, so markup in the feed text is
	    // rendered rather than shown literally.
	    holder.titleView.setText(Html.fromHtml(rows.get(position).getAppName()));
	    holder.detailView.setText(Html.fromHtml(rows.get(position).getDeveloperName()));
	    
	    //Download button 
	    holder.downloadButton.setTag(rows.get(position).getPackageName());
	    // The package name travels in the button's tag because one shared listener serves every
	    // row.
	    holder.downloadButton.setOnClickListener(onClickDownload);	    
	    
	    //Load Image from the bundled drawables
	    holder.imageView.setTag(rows.get(position).getIconURL());
	    // The icon value is looked up as a drawable name in this package; getIdentifier returns 0
	    // when no drawable matches.
	    int id =  context.getResources().getIdentifier(rows.get(position).getIconURL(), "drawable", "com.rendanex.gamestopapp");
	    holder.imageView.setImageResource(id);
		return rowView;
	  }

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// A null observer is ignored rather than handed to the superclass.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	private View.OnClickListener onClickDownload = new View.OnClickListener() {   

		@Override
		public void onClick(View v) {
			String packageName = (String)v.getTag();
			try {
				if(SnackableMain.Connectivity.isConnected(getContext())){
					// The package name is URL-encoded before it is sent along with the session id
					// from TabBar.
					ActionTrackingService.trackAction(7,  TabBar.session_id,  URLEncoder.encode(packageName), "");
				}
			}catch (ClientProtocolException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			
			// The market scheme opens the store app; if starting it throws, for example when no
			// app handles that scheme, the https store page for the same package is opened
			// instead.
			try{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=" + packageName));
				context.startActivity(intent);
			}catch(Exception ex){
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
				context.startActivity(intent);
			}
		}
	};
}
