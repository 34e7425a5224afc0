/*
 * Shows a list of SplashModel items in a RecyclerView, one row per item. Each row shows the item's
 * app name and an icon that Glide loads from the item's URL. The list passed to the constructor
 * supplies both the row count and the data bound to each row.
 */
package solnovik.liveweather;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import solnovik.liveweather.ocentoolapps.SplashModel;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.ProductViewHolder> {

    private Activity activity;
    private Context mCtx;
    ArrayList<SplashModel> exitList = new
            ArrayList();
    ArrayList<Integer> productList;
    SparseBooleanArray mSparseBooleanArray;

    public FrameAdapter(Activity activity, ArrayList<SplashModel> exitList, Context mCtx) {
        this.activity = activity;
        // Only the reference is stored, so later changes to the caller's list show up in
        // getItemCount and in the next bind.
        this.exitList = exitList;
        mSparseBooleanArray = new SparseBooleanArray(exitList.size());
        this.mCtx = mCtx;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.list_appstore_splace, null);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, final int position) {

        holder.txtname.setText(exitList.get(position).getAppName());
        // A TextView's marquee scrolling runs only while the view is selected, so this keeps long
        // names moving if the row layout asks for marquee.
        holder.txtname.setSelected(true);

        // The placeholder shows until the image arrives and stays if the load fails; Glide ties
        // the request to the activity's lifecycle.
        Glide.with(activity).load(exitList.get(position).getAppUrl()).placeholder(R.drawable.appicon).into(holder.imgIcon);

    }

    @Override
    public int getItemCount() {
        return exitList.size();
    }

    class ProductViewHolder extends RecyclerView.ViewHolder {

        ImageView imgIcon;
        TextView txtname, tv_install;

        public ProductViewHolder(View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.imglogo);
            txtname = itemView.findViewById(R.id.txtname);

        }

    }

}
