/*
 * Fills a grid of background choices, one cell per BackgroundData entry, each showing a picture
 * and an optional done marker. A cell's picture is normally a bundled drawable found by reading
 * the entry's url as an index into Imageid. When the gallery_image preference is non-empty,
 * position 1 instead decodes its url from Base64 into a Bitmap. The marker appears on each cell
 * whose type equals the stored param_valid_ivdone value, so changing that value and refreshing the
 * grid moves the mark.
 */
package solnovik.liveweather.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import solnovik.liveweather.R;
import solnovik.liveweather.extra.PreferenceHelper;
import solnovik.liveweather.models.BackgroundData;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class BackgroundListAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<BackgroundData> urls;

    /**
     * Indexed by the number held in an entry's url, so those numbers must lie between 0 and 9; for
     * example, url "3" loads bg1.
     */
    public static int [] Imageid = {R.drawable.img_plus, R.drawable.bg_main, R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4, R.drawable.bg5, R.drawable.bg6, R.drawable.bg7, R.drawable.bg8};

    public BackgroundListAdapter(Context mContext, ArrayList<BackgroundData> urls) {
        this.mContext = mContext;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        View mView = view;
        ViewHolder vh;

        if (mView == null) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_changeback, null);
            vh = new ViewHolder();

            vh.ivbackground = mView.findViewById(R.id.ivbackground);
            vh.lay_ivdone = mView.findViewById(R.id.lay_ivdone);

            mView.setTag(vh);
        }
        else {
            vh = (ViewHolder) mView.getTag();
        }


        // With nothing stored, the default "1" marks the entries whose type is "1".
        String tag = PreferenceHelper.getValue1(mContext, "param_valid_ivdone", "1");

        // Every entry with a matching type shows the marker, so duplicate types mark several
        // cells.
        if ((tag).equals(urls.get(position).getType())){
            vh.lay_ivdone.setVisibility(View.VISIBLE);
        }
        else {
            vh.lay_ivdone.setVisibility(View.GONE);
        }


        // With no gallery image saved, every position is treated as a drawable index, and
        // Integer.parseInt throws on a url that is not a number.
        if (PreferenceHelper.getValue(mContext, "gallery_image","").equals("")){
            Glide.with(mContext).load(Imageid[Integer.parseInt(urls.get(position).getUrl())]).into(vh.ivbackground);
        }else {
            // Position 0 and positions past 1 keep drawable indices; only position 1 holds encoded
            // image data.
            if (position == 0){
                Glide.with(mContext).load(Imageid[Integer.parseInt(urls.get(position).getUrl())]).into(vh.ivbackground);
            }else if (position == 1){
                // the gallery image is stored as a Base64 string
                Glide.with(mContext).load(StringToBitMap(urls.get(position).getUrl())).into(vh.ivbackground);
            }else {
                Glide.with(mContext).load(Imageid[Integer.parseInt(urls.get(position).getUrl())]).into(vh.ivbackground);
            }
        }
        return mView;
    }

    static class ViewHolder {
        ImageView ivbackground;
        RelativeLayout lay_ivdone;
    }

    /**
     * Returns null instead of throwing when the text is not valid Base64. BitmapFactory also gives
     * null for bytes it cannot decode.
     */
    public static Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }
}
