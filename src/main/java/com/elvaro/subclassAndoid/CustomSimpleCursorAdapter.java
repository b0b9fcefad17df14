/*
 * Binds cursor rows to list rows that show a title, an artist, a source label and a round
 * thumbnail, reusing row views through a ViewHolder kept as the view tag. When the cursor has more
 * than seven columns, column 7 picks the source. Value 0 loads the image named in column 1 through
 * ImageLoader. Value 1 decodes a cached "SMALL_<track>" file in DownloadImageTask, or shows a
 * placeholder if there is none. A Deezer chain runs searchTrack, TrackLookupRequestHandler,
 * searchAlbum, AlbumRequestHandler and AlbumSearchComplete, and the track number, sent as the
 * request id, ties each reply to the holders queued in ListDeezerObject.
 */
package com.elvaro.subclassAndoid;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaro.helpers.CircleImageView;
import com.elvaro.helpers.FileCache3;
import com.elvaro.helpers.ImageLoader;
import com.elvaro.helpers.Utils;
import com.elvaro.mixplayer14.Player;
import com.elvaro.mixplayer14.R;
import com.elvaro.sdk.sample.data.Album;
import com.elvaro.sdk.sample.data.Track;
import com.elvaro.sdk.sample.io.DeezerDataReader;
import com.deezer.sdk.network.connect.SessionStore;
import com.deezer.sdk.network.request.AsyncDeezerTask;
import com.deezer.sdk.network.request.DeezerRequest;
import com.deezer.sdk.network.request.event.RequestListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class CustomSimpleCursorAdapter extends SimpleCursorAdapter
{
    public ImageLoader imageLoader;
    private LayoutInflater l_Inflater;
    /**
     * Kept in step with the adapter: getView reloads it from getCursor on every bind, so a swapped
     * cursor is picked up.
     */
    Cursor c;
    Context context;
    Activity activity;
    View Myvi;
    private RequestListener albumSearchRequestHandler   = new AlbumRequestHandler();
    private RequestListener trackLookupRequestHandler   = new TrackLookupRequestHandler();
    /**
     * Queue of holders waiting for a Deezer reply: AlbumSearchComplete takes index 0 and appends a
     * holder again when the reply does not match it.
     */
    private final List<CustomSimpleCursorAdapter.ViewHolder> ListDeezerObject = new ArrayList<CustomSimpleCursorAdapter.ViewHolder>();
    FileCache3 fileCache3;
    /**
     * Starts false and is set false again by AlbumSearchComplete once the queue is empty.
     */
    private boolean beginSearchDeezer;

    public CustomSimpleCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
        // Flags 0 means neither auto-requery nor a content observer is registered, so the caller
        // must swap or change the cursor to refresh the list.
        super(context, layout, c, from, to,0);
        this.c = c;
        this.context = context;
        // The context must be an Activity, or this cast throws; the activity later opens the
        // context menu for the option buttons.
        activity = (Activity) context;
        imageLoader = new ImageLoader(activity.getApplicationContext());
        l_Inflater = LayoutInflater.from(context);
        fileCache3 = new FileCache3(context);
        beginSearchDeezer = false;
        // restore Deezer info
        SessionStore sessionStore = new SessionStore();
        // Loads the saved Deezer session into the shared Player.deezerConnect, which every
        // AsyncDeezerTask created here uses.
        sessionStore.restore(Player.deezerConnect, context);

        // Replaces the calling thread's StrictMode policy with one that permits every operation,
        // so disk or network work on that thread is not reported.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }
    public Cursor getCursor() {
        return super.getCursor();
    }


    // Get Adapter Activity
    public Activity  getActivity() {
        return activity;
    }

    /**
     * Column layout used here: 1 image path, 2 track number, 3 artist, 6 title, 7 source, the last
     * only when present; position must be valid, because the result of moveToPosition is not
     * checked.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CustomSimpleCursorAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = l_Inflater.inflate(R.layout.list_row, null);
            holder = new CustomSimpleCursorAdapter.ViewHolder();
            holder.duration = (TextView) convertView.findViewById(R.id.duration);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.artist = (TextView) convertView.findViewById(R.id.artist);
            holder.thumb_image = (CircleImageView) convertView.findViewById(R.id.list_image);
            holder.songIndex=(TextView)convertView.findViewById(R.id.songIndex);
            holder.spinner=(ImageButton)convertView.findViewById(R.id.optionsList);
            holder.loadingImg =false;
            convertView.setTag(holder);
        } else {
            holder = (CustomSimpleCursorAdapter.ViewHolder) convertView.getTag();
        }
        // Re-read on each call because the underlying cursor can be swapped after construction.
        c=getCursor();
        c.moveToPosition(position);
        holder.title.setText(c.getString(6));
        // Local rows (source 0) and cursors without a source column show the artist; for any other
        // source the field is blanked, so a recycled row never shows a stale artist.
        if (c.getColumnCount() > 7) {
            if (c.getInt(7) == 0) //source locale
                holder.artist.setText(c.getString(3));
            else
                holder.artist.setText("");
        } else
            holder.artist.setText(c.getString(3));

        // This number names the cache file and lets DownloadImageTask detect that a recycled row
        // now shows another track.
        holder.tracknumber = (long) c.getInt(2);
        // set the spinner for options
        holder.spinner.setFocusable(false);
        final CustomSimpleCursorAdapter.ViewHolder holder1 = holder;
        // A fresh listener is set on every bind, so the menu always anchors on the current row's
        // button.
        holder.spinner.setOnClickListener(  new View.OnClickListener() {
            public void onClick(View view) {
                ((Activity) context).openContextMenu(holder1.spinner);
            }
        });
        if (c.getColumnCount() > 7) {   // source du son
            if (c.getInt(7) == 0) { // locale
                holder.duration.setText(context.getString(R.string.Titre_source_local));
                imageLoader.DisplayImage(c.getString(1), holder.thumb_image);
            } else if (c.getInt(7) == 1) {   //deezer
                holder.duration.setText(context.getString(R.string.Titre_source_deezer));
                // Example: track 42 maps to the key "SMALL_42" and the file cacheDir/SMALL_42,
                // which is decoded off the UI thread. A source other than 0 or 1 changes neither
                // the label nor the image, so a recycled row keeps the old ones.
                if (fileCache3.Exist("SMALL_" + holder.tracknumber)) {
                    Log.i("CustomSimpleCursorAdapter", position + " pris dans cache:" + holder.tracknumber);
                    new DownloadImageTask(holder).execute(fileCache3.cacheDir.getPath() + "/SMALL_" + holder.tracknumber, "SMALL_" + holder.tracknumber);
                } else
                    holder.thumb_image.setImageResource(R.drawable.no_image);
            }
        } else
            imageLoader.DisplayImage(c.getString(1), holder.thumb_image);
        return convertView;
    }
    /**
     * Cached child views of a row plus the track number currently bound to it, compared by
     * DownloadImageTask before it sets an image.
     */
    static class ViewHolder {
        TextView duration;
        TextView artist;
        TextView title;
        CircleImageView thumb_image;
        TextView songIndex;
        public ImageButton spinner;
        TextView txt_itemPrice;
        Long tracknumber;
        Boolean loadingImg;
        Boolean isdeezer;
    }

    protected void handleError(Exception exception) {
        // The exception is not shown; every failure gives the same long toast.
        Toast.makeText(context, context.getResources().getString(R.string.download_error), Toast.LENGTH_LONG).show();
    }
    /*
    * Build downloaded file to a bitmap
    *
    **/
    public Bitmap decodeFile(File f){
        // Decodes in two passes. The first reads only the bounds. The second decodes with the
        // largest power-of-two inSampleSize that keeps both sides at least 220. Example: 1000x800
        // gives scale 2, because halving again would make the height 200. An IOException, such as
        // a missing file, returns null, which callers treat as a cache miss.
        Bitmap b = null;
        try {
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();
            int REQUIRED_SIZE=220;
            //Find the correct scale value. It should be the power of 2.
            int width_tmp=o.outWidth, height_tmp=o.outHeight;
            int scale=1;
            while(true){
                // Stops before any halving would bring either side below 220; an unreadable image
                // reports non-positive bounds and stops at scale 1.
                if(width_tmp/2<REQUIRED_SIZE || height_tmp/2<REQUIRED_SIZE)
                    break;
                width_tmp/=2;
                height_tmp/=2;
                scale*=2;
            }

            //decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize=scale;
            // The first pass used up the stream, so the file is opened again for the real decode.
            fis = new FileInputStream(f);
            b = BitmapFactory.decodeStream(fis, null, o2);
            fis.close();
        } catch (IOException e) {
        }

        return b;
    }

    // =============================deezer
    // Search album on deezer
    private void searchAlbum(Long id, Object requestId) {
        // Fetches "album/<id>" asynchronously; the reply reaches albumSearchRequestHandler with
        // the same requestId, which is the track-number string that searchTrack set.
        final AsyncDeezerTask artistSearchTask = new AsyncDeezerTask(Player.deezerConnect, albumSearchRequestHandler);
        final DeezerRequest request = new DeezerRequest("album/"+id);
        request.setId(requestId);
        artistSearchTask.execute(request);
    }

    private void AlbumSearchComplete(Album art, Object requestId) {
        // Assumes the head of the queue matches this reply, and the queue must not be empty here.
        // requestId must be a decimal String, or the cast or parse throws. On a match, the album
        // thumbnail is fetched into "SMALL_<track>". Otherwise the head goes to the back and its
        // track is looked up again. After that, the new head, if any, is looked up, and an empty
        // queue clears beginSearchDeezer.
        ViewHolder v1 = ListDeezerObject.get(0);
        ListDeezerObject.remove(0);
        Long StateId= Long.parseLong((String) requestId);
        if(v1.tracknumber.compareTo(StateId)==0) {
            // ask downloader to do the job
            new DownloadImageTask(v1).execute(art.getThumbnailUrl(), "SMALL_" + v1.tracknumber);
            Log.i("CustomSimpleCursorAdapter", " AlbumSearchComplete state="+StateId+" holder.tracknumber="+v1.tracknumber);
        } else {
            // put it back in
            ListDeezerObject.add(v1);
            searchTrack(v1);
        }
        if (!ListDeezerObject.isEmpty()) {
            Log.i("CustomSimpleCursorAdapter","AlbumSearchComplete ListDeezerObject suivant="+ListDeezerObject.get(0).tracknumber);
            searchTrack(ListDeezerObject.get(0));
        }
        else
            beginSearchDeezer =false;
    }
    // lookup of deezer trackid
    public void searchTrack(ViewHolder holder) {
        // Example: track 42 sends "track/42" with id "42", which AlbumSearchComplete parses back
        // into 42.
        final AsyncDeezerTask trackLookupTask = new AsyncDeezerTask(Player.deezerConnect, trackLookupRequestHandler);
        final DeezerRequest request = new DeezerRequest("track/"+holder.tracknumber);
        request.setId(String.valueOf(holder.tracknumber));
        trackLookupTask.execute(request);
    }
    /* ================================================Listeners===================================================================*/
    /**
     * Handle a result of album searching: downloads the album cover
     * for the matching holder.
     */
    private class AlbumRequestHandler implements RequestListener {
        /**
         * {@inheritDoc}
         */
        @Override
        public void onComplete(final String json, final Object requestId) {

            // Only IllegalStateException from parsing is caught and reported with a toast; any
            // other exception thrown here propagates out of the callback.
            try {
                //  ========== json to 1 album
                final Album art = new DeezerDataReader<Album>(Album.class).read(json);

                // Passes on the id that searchAlbum copied from the track lookup, so the reply can
                // be matched to its holder.
                CustomSimpleCursorAdapter.this.AlbumSearchComplete(art, requestId);
                Log.i("CustomSimpleCursorAdapter", "AlbumSearchComplete requestID=" + requestId.toString());
            } catch (final IllegalStateException ise) {
                CustomSimpleCursorAdapter.this.handleError(ise);
                ise.printStackTrace();
            }
        }
        /**
         * {@inheritDoc}
         */
        @Override
        public void onException(final Exception exception, final Object requestId) {
        }
    }
    /**
     * Asynchronous task used to download an image and places it in the {@link ImageView}
     *
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;
        CustomSimpleCursorAdapter.ViewHolder holder;
        /**
         * Copied when the task is created, so onPostExecute can tell whether the holder was
         * rebound to another track while the task ran.
         */
        Long tracknumber;
        /**
         * Constructor.
         *
         * @param hold the holder whose {@link ImageView} will receive the image.
         */
        public DownloadImageTask(CustomSimpleCursorAdapter.ViewHolder hold) {
            bmImage=hold.thumb_image;
            holder=hold;
            tracknumber=hold.tracknumber;
        }
        /**
         * {@inheritDoc}
         */
        @Override
        protected Bitmap doInBackground(final String... urls) {
            // urls[0] is the source and urls[1] is the cache key. The cache file wins when it
            // decodes. Otherwise the source is downloaded into that file and decoded, and any
            // failure leaves null.
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            // download
            File f = fileCache3.getFile(urls[1]);
            Bitmap b= decodeFile(f);
            //from SD cache
            if(b!=null) {
                mIcon11=b;
            } else {
                try {
                    final URL imageUrl = new URL(urldisplay);
                    final HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
                    // Connecting and reading each give up after 30 seconds, raising an exception
                    // that the catch below logs.
                    conn.setConnectTimeout(30000);
                    conn.setReadTimeout(30000);
                    conn.setInstanceFollowRedirects(true);
                    final InputStream is = conn.getInputStream();
                    // The response is written to the cache file before decoding, so later binds
                    // find it through fileCache3.Exist and skip the network.
                    OutputStream os = new FileOutputStream(f);
                    Utils.CopyStream(is, os);
                    os.close();
                    mIcon11 = decodeFile(f);
                } catch (final Exception e) {
                    Log.e("Error", e.getMessage());
                    e.printStackTrace();
                }
            }
            // A null result still reaches onPostExecute, which clears the image if the holder
            // still shows the same track.
            return mIcon11;
        }
        /**
         * {@inheritDoc}
         */
        @Override
        protected void onPostExecute(final Bitmap result) {
            // Runs on the UI thread, so the view can be touched here, unless the row was
            // recycled for another track meanwhile.
            if (tracknumber.equals(holder.tracknumber))
                bmImage.setImageBitmap(result);
        }
    }

    /**
     * Handle a result of a trackId lookup: searches the album of the track.
     */
    private class TrackLookupRequestHandler implements RequestListener {
        /**
         * {@inheritDoc}
         */
        @Override
        public void onComplete(final String json, final Object requestId) {
            try {
                // A track without an album ends the chain for this request, and the queue is not
                // advanced.
                final Track Tr = new DeezerDataReader<Track>(Track.class).read(json);
                if (Tr.getAlbum() != null)
                    CustomSimpleCursorAdapter.this.searchAlbum(Tr.getAlbum().getId(), requestId);
            } catch (final IllegalStateException ise) {
                CustomSimpleCursorAdapter.this.handleError(ise);
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onException(final Exception exception, final Object requestId) {
            // Network or API failures of the track lookup show the generic download-error toast.
            CustomSimpleCursorAdapter.this.handleError(exception);
        }
    }





}
