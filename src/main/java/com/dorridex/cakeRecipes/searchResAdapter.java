/*
 * Fills a list with video rows, each showing a title, an image and a favorite toggle. Tapping a
 * row opens MediaPlayerActivity with the row's position and the whole list. Tapping the toggle
 * either asks the user to log in or starts a two-step request through DataManager: first the
 * video's favorite status, then an add or remove. Each response comes back to onTaskCompleted,
 * which updates the toggle icon and shows a toast. Because row views are recycled, each row
 * carries its position in view tags rather than in the listeners.
 */
package com.dorridex.cakeRecipes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorridex.datamanager.AsyncTaskListner;
import com.dorridex.datamanager.DataManager;
import com.dorridex.datamanager.Object_Vods;

import java.util.ArrayList;

public class searchResAdapter extends BaseAdapter implements AsyncTaskListner
{

    private LayoutInflater inflater;
    private ArrayList<Object_Vods> vodList;
    private Context ctx;
    /**
     * Parent layout of the favorite button tapped last; the add and remove responses change the
     * icon through it.
     */
    private RelativeLayout favView = null;
    /**
     * selfRef is this adapter, so each row's click handlers use the adapter that built it;
     * favPosition, the row whose favorite button was last tapped, is shared across instances.
     */
    private searchResAdapter selfRef = null;
    private static int favPosition = -1;

    public searchResAdapter( Context ctxObj, ArrayList<Object_Vods> vods)
    {
        Utilities.logDebug("searchresAdapter: searchResAdapter(): called");
        this.vodList = vods;
        this.inflater = (LayoutInflater) ctxObj.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.ctx = ctxObj;
        selfRef = this;
    }


    @Override
    public int getCount() {
        // The list passed to the constructor must not be null.
        return vodList.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem and getItemId return fixed values; rows find their data through position tags
        // instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Utilities.logDebug("searchresAdapter: getView(): called for position: " + position);
        // Listeners are attached only when a row is first inflated; recycled rows keep them and
        // read the position from the tag when clicked, so the setTag calls below must run on every
        // call.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.homescreen_cols, parent, false);
            convertView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent i = new Intent(ctx, MediaPlayerActivity.class);
                    // The tag is the Integer boxed from setTag(position).
                    i.putExtra("position", (Integer)v.getTag());
                    i.putExtra("vodList", selfRef.vodList);
                    ctx.startActivity(i);
                }
            });

            convertView.findViewById(R.id.favInd).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // Tapping the button in row 3 sets favPosition to 3, and the add or remove
                    // request later uses vodList.get(3).
                    favPosition = (Integer)view.getTag();
                    selfRef.favView = (RelativeLayout)view.getParent();
                    // A uid of 0 is treated as not logged in, and the login dialog is shown
                    // instead of any request.
                    if( GlobalObject.uid != 0 )
                    {
                        // The dialog stays open until the add or remove response closes it.
                        Utilities.showProgressDialog("", "Please Wait", selfRef.ctx);
                        GlobalObject.dataManagerObj.getData(selfRef.vodList.get(favPosition), DataManager.FAVORITE_STATUS, selfRef);
                    }
                    else
                    {
                        AlertDialog.Builder diaBuilder = Utilities.handleLoginFeature(selfRef.ctx);
                        diaBuilder.show();
                    }
                }
            });
        }

        convertView.setTag( position );
        convertView.findViewById(R.id.favInd).setTag( position );
        ((TextView)convertView.findViewById(R.id.vodTitle)).setText(vodList.get(position).title);
        GlobalObject.imageLoader.displayImage(vodList.get(position).imageUrl, ((ImageView) convertView.findViewById(R.id.vodImg)));

        // The favorite state comes back as a string; only an exact, case-sensitive "true" shows
        // the remove icon, anything else shows add.
        if( GlobalObject.dataManagerObj.isUserFavorite(vodList.get(position)).equals("true") )
        {
            convertView.findViewById(R.id.favInd).setBackgroundResource( R.drawable.remove );
        }
        else
        {
            convertView.findViewById(R.id.favInd).setBackgroundResource( R.drawable.add );
        }
        return convertView;
    }

    /**
     * Only rspType and dataObj are read; viewObj and parent are ignored.
     */
    public void onTaskCompleted(int rspType, Object dataObj, Object viewObj, ViewGroup parent)
    {
        String retStr = "";
        switch( rspType )
        {
            case DataManager.FAVORITE_STATUS:
                // FAVORITE_STATUS is a favorite-status check. "false" leads to ADD_TO_FAV, and
                // anything else leads to REMOVE_FROM_FAV.
                if( ((String)dataObj).equalsIgnoreCase( "false" ) )
                    GlobalObject.dataManagerObj.getData(selfRef.vodList.get(favPosition), DataManager.ADD_TO_FAV, this);
                else
                    GlobalObject.dataManagerObj.getData(selfRef.vodList.get(favPosition), DataManager.REMOVE_FROM_FAV, this);
                break;
            case DataManager.ADD_TO_FAV:
                Utilities.closeProgressDialog();
                retStr = (String)dataObj;
                // On "true" the message is replaced and the icon flipped to remove; any other
                // reply is shown as it came back, with the icon unchanged.
                if( retStr.equalsIgnoreCase("true") )
                {
                    retStr = "This video has been added to your favorites";
                    favView.findViewById(R.id.favInd).setBackgroundResource(R.drawable.remove);
                }
                // The toast uses MainActivity.ActivityContext rather than this adapter's context.
                Toast addedToast = Toast.makeText(MainActivity.ActivityContext, "", Toast.LENGTH_LONG);
                addedToast.setText(retStr);
                addedToast.show();
                break;
            case DataManager.REMOVE_FROM_FAV:
                Utilities.closeProgressDialog();
                retStr = (String)dataObj;
                // Mirrors the add case: on "true" the icon goes back to add, otherwise the raw
                // reply is shown.
                if( retStr.equalsIgnoreCase("true") )
                {
                    retStr = "This video has been removed from your favorites list";
                    favView.findViewById(R.id.favInd).setBackgroundResource(R.drawable.add);
                }
                Toast removedToast = Toast.makeText(MainActivity.ActivityContext, "", Toast.LENGTH_LONG);
                removedToast.setText( retStr);
                removedToast.show();
                break;
        }
    }
}
