/*
 * Checks FrameAdapter binding under Robolectric. It builds two SplashModel rows, creates one
 * holder, binds it to position 1, and reads back the name and the icon. The icon addresses point
 * at the local machine, and the check expects the placeholder drawable appicon rather than a
 * loaded image. The main looper is idled after binding so the image request starts before the icon
 * is read.
 */
package solnovik.liveweather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import solnovik.liveweather.ocentoolapps.SplashModel;

@RunWith(RobolectricTestRunner.class)
public class FrameAdapterTest {

    @Test
    public void bindsNameAndPlaceholderIconPerRow() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        FrameAdapter adapter = new FrameAdapter(activity, new ArrayList<>(Arrays.asList(
                new SplashModel("Alpha", "http://127.0.0.1:9/a.png"),
                new SplashModel("Beta", "http://127.0.0.1:9/b.png"))), activity);
        assertEquals(2, adapter.getItemCount());

        // createViewHolder and bindViewHolder are RecyclerView's public wrappers, used here
        // without any layout pass; position 1 is Beta.
        RecyclerView.ViewHolder row = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder((FrameAdapter.ProductViewHolder) row, 1);
        shadowOf(Looper.getMainLooper()).idle(); // Glide starts its requests once its fragment is up
        assertEquals("Beta", ((TextView) row.itemView.findViewById(R.id.txtname)).getText().toString());
        Drawable icon = ((ImageView) row.itemView.findViewById(R.id.imglogo)).getDrawable();
        // getCreatedFromResId tells which resource the drawable was made from.
        assertEquals(R.drawable.appicon, shadowOf(icon).getCreatedFromResId());
    }
}
