/*
 * Runs the main screen. On create it restores a saved background, then records the last known
 * location if location permission is held, or asks for it. On Android O and later it creates a
 * notification channel, and it finishes with reload. reload rebuilds the three-page pager through
 * callAdapter and restarts the notification service. Drawer rows do one of five things: show a
 * location fragment, open LocationActivity, toggle the temperature unit, toggle the icon style
 * (each toggle followed by reload), or open the background grid. Background choices pass through
 * chooseBackground into preferences and applyBackground, which also sets the static vibrantDark
 * colour.
 */
package solnovik.liveweather;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import solnovik.liveweather.adapters.BackgroundListAdapter;
import solnovik.liveweather.extra.NotifcationService;
import solnovik.liveweather.extra.PreferenceHelper;
import solnovik.liveweather.fragments.FirstFragment;
import solnovik.liveweather.fragments.LocationFragment;
import solnovik.liveweather.fragments.SecondFragment;
import solnovik.liveweather.fragments.ThirdFragment;
import solnovik.liveweather.models.BackgroundData;
import solnovik.liveweather.widgets.CustomEditText;
import solnovik.liveweather.widgets.CustomTextView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * The start: a toolbar with the place name, a drawer, and the Today, Hourly and Daily pages.
 * LocationFragment is shown in the frame in place of the pages.
 */
public class FirstActivity extends AppCompatActivity {

    /**
     * Request codes that let onActivityResult and onRequestPermissionsResult tell replies apart.
     * onActivityResult checks LocationActivity.PLACE_PICKER_REQUEST first, so sharing its value
     * would send a gallery result down the place branch.
     */
    private static final int PICK_IMAGE_REQUEST = 2;
    private static final int LOCATION_PERMISSION_REQUEST = 3;
    /**
     * Dark vibrant colour of the current background, set only in applyBackground and 0 until a
     * background is applied. It is static, so it outlives this activity, and the map screen
     * colours its status bar with it.
     */
    public static int vibrantDark;
    /**
     * Public static toolbar title; callAdapter writes cityName into it each time the pages are
     * rebuilt.
     */
    public static CustomTextView tvTital;
    /**
     * Public static place name for the title. onActivityResult blanks it when a new place is
     * picked, so the old name is not shown while the pages reload.
     */
    public static String cityName = "";

    public Toolbar mToolbar;
    public CustomEditText etSearch;
    /**
     * callAdapter clears this. While it is true, onBackPressed returns to the pages instead of
     * leaving the activity.
     */
    public boolean isFragLoaded;
    public DrawerLayout mDrawerLayout;
    /**
     * Only one of these two is visible: the pager for the weather pages, or the frame for a
     * fragment such as LocationFragment.
     */
    ViewPager mPager;
    View mFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        mDrawerLayout = findViewById(R.id.mDrawerLayout);
        mToolbar = findViewById(R.id.mToolbar);
        tvTital = findViewById(R.id.toolbar_title);
        etSearch = findViewById(R.id.etSearch);
        mPager = findViewById(R.id.pager);
        mFrame = findViewById(R.id.frame);
        setSupportActionBar(mToolbar);
        // The built-in title is hidden because tvTital shows the title. The arrow opens the drawer
        // through onOptionsItemSelected.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(new DrawerArrowDrawable(this));

        ((ListView) findViewById(R.id.drawer_list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer is closed first so it does not stay over whatever the item opens.
                mDrawerLayout.closeDrawers();
                onDrawerItem(position);
            }
        });

        // An empty value means no background was ever chosen. applyBackground must not get an
        // empty string, because it parses a one-character value as a drawable index.
        String background = PreferenceHelper.getValue(this, "param_valid_background", "");
        if (!background.equals("")) {
            applyBackground(background);
        }

        // Either permission is enough for getLastKnownLocation. Otherwise the user's answer
        // arrives in onRequestPermissionsResult, which saves the location and reloads.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            saveFoundLocation();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST);
        }

        // Channels exist only from Android O. The channel is created before reload starts the
        // foreground service, which needs one there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("demotoolapps.liveweather.ANDROID",
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        // reload runs whether or not permission is held yet; a later grant reloads again.
        reload();
    }

    /**
     * Saves the device's last known location as the fallback that the pages and the notification
     * read while no place is saved.
     */
    @SuppressLint("MissingPermission")
    private void saveFoundLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // getProviders(true) lists only enabled providers. The first one with a non-null last fix
        // is saved; if none has a fix, nothing is written and any earlier fix stays.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                PreferenceHelper.saveToUserDefaults(this, "findlatitude", String.valueOf(location.getLatitude()));
                PreferenceHelper.saveToUserDefaults(this, "findlongitude", String.valueOf(location.getLongitude()));
                return;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults follows the order of the request, so index 0 is ACCESS_FINE_LOCATION. An
        // empty array, as from a cancelled request, does nothing.
        if (requestCode == LOCATION_PERMISSION_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            saveFoundLocation();
            reload();
        }
    }

    private void onDrawerItem(int position) {
        // Positions follow the drawer list: 0 location fragment, 1 map screen, 2 unit toggle, 3
        // icon style, 4 backgrounds. Any other position does nothing.
        switch (position) {
            case 0:
                mPager.setVisibility(View.GONE);
                mFrame.setVisibility(View.VISIBLE);
                // The pager is hidden and the fragment replaces whatever the frame holds;
                // callAdapter removes it again.
                getSupportFragmentManager().beginTransaction().replace(R.id.frame, new LocationFragment(this)).commit();
                break;
            case 1:
                // The result comes back in onActivityResult under PLACE_PICKER_REQUEST.
                startActivityForResult(new Intent(this, LocationActivity.class), LocationActivity.PLACE_PICKER_REQUEST);
                break;
            case 2:
                // The default is true, so the first toggle on a fresh install turns Celsius off.
                // reload then makes the pages fetch in the new unit.
                PreferenceHelper.setBooleanValue(this, "is_celcius", !PreferenceHelper.getBooleanValue(this, "is_celcius", true));
                reload();
                break;
            case 3:
                // Flips between 0 and 1, and any other stored value becomes 0. On a fresh install
                // it becomes 1, as FirstActivityTest checks.
                PreferenceHelper.setIntPreferences(this, "image_type", PreferenceHelper.getIntPreferences(this, "image_type") == 0 ? 1 : 0);
                reload();
                break;
            case 4:
                showBackgrounds();
                break;
        }
    }

    /**
     * Shows the pages afresh, so that each fetches again, and posts the notification again.
     */
    private void reload() {
        callAdapter();
        ContextCompat.startForegroundService(this, new Intent(this, NotifcationService.class));
    }

    public void callAdapter() {
        // A fragment left in the frame is removed with commitNow so it is gone before the pager
        // shows; a plain commit would run later.
        Fragment location = getSupportFragmentManager().findFragmentById(R.id.frame);
        if (location != null) {
            getSupportFragmentManager().beginTransaction().remove(location).commitNow();
        }
        // With this cleared, the next back press leaves the activity.
        isFragLoaded = false;
        etSearch.setVisibility(View.GONE);
        tvTital.setVisibility(View.VISIBLE);
        tvTital.setText(cityName);
        mFrame.setVisibility(View.GONE);
        mPager.setVisibility(View.VISIBLE);
        // With three pages, a limit of 2 keeps every page alive from any position; from page 0,
        // pages 1 and 2 stay built. So all three fetch at once.
        mPager.setOffscreenPageLimit(2);
        // Setting a new adapter, rather than notifying the old one, is what drops the old page
        // fragments.
        mPager.setAdapter(new WeatherPagerAdapter(getSupportFragmentManager()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            mDrawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, then swaps a frame fragment back to the pages, and
        // only after that leaves the activity.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawers();
        } else if (isFragLoaded) {
            callAdapter();
        } else {
            super.onBackPressed();
        }
    }

    private void showBackgrounds() {
        final ArrayList<BackgroundData> backgrounds = new ArrayList<>();
        // If a gallery image is saved, cell 1's url holds its Base64 data instead of "1"; the
        // cell's type stays its position.
        String galleryImage = PreferenceHelper.getValue(this, "gallery_image", "");
        // Ten cells, each with its position as text for both type and url; cell 3 is ("3", "3").
        // Cell 0's entry is never applied.
        for (int i = 0; i < 10; i++) {
            backgrounds.add(new BackgroundData("" + i, i == 1 && !galleryImage.equals("") ? galleryImage : "" + i));
        }
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new BackgroundListAdapter(this, backgrounds));
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(grid).show();
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // Cell 0 opens the system image picker, whose answer reaches onActivityResult
                // under PICK_IMAGE_REQUEST. Any other cell is applied at once.
                if (position == 0) {
                    startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE_REQUEST);
                } else {
                    chooseBackground(backgrounds.get(position));
                }
            }
        });
    }

    private void chooseBackground(BackgroundData background) {
        // Type and url go under separate keys: the type marks which cell is chosen, and the url is
        // what onCreate applies on the next start.
        PreferenceHelper.setValue1(this, "param_valid_ivdone", background.getType());
        PreferenceHelper.setValue(this, "param_valid_background", background.getUrl());
        applyBackground(background.getUrl());
    }

    /**
     * A one-character url is an index into the background drawables; a longer one is the gallery
     * image as Base64.
     */
    private void applyBackground(String url) {
        // Example: "3" decodes Imageid[3]. Base64 data is longer than one character, so only the
        // indexes 0 to 9 can name a drawable.
        Bitmap bitmap = url.length() > 1 ? BackgroundListAdapter.StringToBitMap(url)
                : BitmapFactory.decodeResource(getResources(), BackgroundListAdapter.Imageid[Integer.parseInt(url)]);
        // A null bitmap leaves the current background and vibrantDark as they were.
        if (bitmap == null) {
            return;
        }
        mDrawerLayout.setBackground(new BitmapDrawable(getResources(), bitmap));
        // If Palette finds no dark vibrant swatch, colorPrimaryDark is used.
        vibrantDark = Palette.from(bitmap).generate().getDarkVibrantColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == LocationActivity.PLACE_PICKER_REQUEST) {
            // The name is blanked so the title is empty while reload fetches for the new place.
            cityName = "";
            reload();
        } else if (requestCode == PICK_IMAGE_REQUEST && data != null) {
            try {
                // The image is re-encoded as JPEG at quality 80 and kept as Base64 text, which
                // StringToBitMap decodes later. Any failure while reading or encoding lands in the
                // catch and leaves the background unchanged.
                Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bytes);
                String galleryImage = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
                // Also stored under gallery_image, so showBackgrounds puts it in cell 1 the next
                // time.
                PreferenceHelper.setValue(this, "gallery_image", galleryImage);
                // Type "1" ties the gallery image to grid cell 1.
                chooseBackground(new BackgroundData("1", galleryImage));
            } catch (Exception e) {
                Log.e("TAG", "onActivityResult: " + e);
            }
        }
    }

    private class WeatherPagerAdapter extends FragmentStatePagerAdapter {

        WeatherPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            String title = getPageTitle(position).toString();
            // Positions 0 and 1 have their own fragments; every other position, which here means
            // only 2, gets ThirdFragment.
            if (position == 0) {
                return FirstFragment.newInstance(FirstActivity.this, title);
            } else if (position == 1) {
                return SecondFragment.newInstance(FirstActivity.this, title);
            }
            return ThirdFragment.newInstance(FirstActivity.this, title);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are indexed by position, so the array needs at least getCount's three
            // entries.
            return getResources().getStringArray(R.array.page_titles)[position];
        }
    }
}
