/*
 * Main screen hosting one fragment container, frame1, behind a slide-down guillotine menu.
 * onCreate reads the migrate, pkg and ratin extras from Splash, launches Migrate or Rateme when
 * they equal "true", shows MP4 first, and wires menu entries that swap the container's fragment. A
 * receiver registered in onCreate appends each finished .mp4 or .mp3 download to the static lists
 * in VideoFragment and Player. isOpened tracks the menu state, and the back key opens the menu
 * when it is closed or finishes the activity when it is open.
 */
package melvaro.download.video.audio.activity;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.yalantis.guillotine.animation.GuillotineAnimation;
import com.yalantis.guillotine.interfaces.GuillotineListener;

import java.io.File;

import melvaro.download.video.audio.BlankFragment;
import melvaro.download.video.audio.MP3;
import melvaro.download.video.audio.MP4;
import melvaro.download.video.audio.Migrate;
import melvaro.download.video.audio.Movie;
import melvaro.download.video.audio.Player;
import melvaro.download.video.audio.R;
import melvaro.download.video.audio.Rateme;
import melvaro.download.video.audio.Song;
import melvaro.download.video.audio.Tools;
import melvaro.download.video.audio.VideoFragment;

public class MainActivity extends AppCompatActivity {

    /**
     * Delay in ms before the menu animation starts.
     */
    private static final long RIPPLE_DURATION = 250;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.root)
    FrameLayout root;
    @BindView(R.id.content_hamburger)
    View contentHamburger;
    GuillotineAnimation animation;
    LinearLayout mp3, mp4, rate, privacyPolicy, musicPlayer,gallery;

    /**
     * Starts true because the menu is built with setClosedOnStart(false), so it is open on start.
     * The guillotine listener keeps it in step afterward.
     */
    boolean isOpened;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity);

        ButterKnife.bind(this);
        isOpened=true;

        // Every finished system download is delivered to onComplete while this activity lives;
        // onDestroy unregisters it.
        registerReceiver(onComplete,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // Empty defaults cover a direct launch without Splash; getString can still yield null,
        // hence the null checks below.
        String migrate="",pkg="",ratin="";

        Intent intent = getIntent();

        if(intent.hasExtra("migrate"))
            migrate=intent.getExtras().getString("migrate");
        if(intent.hasExtra("pkg"))
            pkg=intent.getExtras().getString("pkg");
        if(intent.hasExtra("ratin"))
            ratin=intent.getExtras().getString("ratin");


        // Migrate receives the pkg string from the config.
        if(migrate!=null && migrate.equals("true"))
            Migrate.launch(this,pkg);

        if(ratin!=null && ratin.equals("true"))
            Rateme.launch(this);


        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The first content shown is MP4, which sits under the open menu.
        transaction.replace(R.id.frame1, new MP4());
        transaction.commit();

        // Refuse to run under a different package name
if(!("melvaro.d"+"own"+"lo"+"ad."+"v"+"i"+"de"+"o."+"a"+"u"+"d"+"i"+"o").equals(getPackageName())){
            throw new RuntimeException();
        }

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // A null title keeps the toolbar free of the app name.
            getSupportActionBar().setTitle(null);
        }

        // Inflated without a parent and then added to root, so the menu overlays the content.
        View guillotineMenu = LayoutInflater.from(this).inflate(R.layout.guillotine, null);
        root.addView(guillotineMenu);

        // The builder takes the menu view, the close button inside the menu and the open button in
        // the content. The toolbar is animated along with the menu.
        animation =

                new GuillotineAnimation.GuillotineBuilder(guillotineMenu, guillotineMenu.findViewById(R.id.guillotine_hamburger), contentHamburger)

                        .setStartDelay(RIPPLE_DURATION)

                        .setActionBarViewForAnimation(toolbar)

                        .setClosedOnStart(false)

                        .setGuillotineListener(new GuillotineListener() {
                            @Override

                            public void onGuillotineOpened() {
                                // Opening the menu swaps the content for BlankFragment.
                                // commitAllowingStateLoss avoids an exception if the animation
                                // ends after the activity state was saved.
                                isOpened=true;
                                FragmentManager manager = getSupportFragmentManager();
                                FragmentTransaction transaction = manager.beginTransaction();
                                transaction.replace(R.id.frame1,new BlankFragment());
                                transaction.commitAllowingStateLoss();


                            }

                            @Override
                            public void onGuillotineClosed() {
                              isOpened=false;



                            }
                        }).build();

        // Each section entry replaces the content and then closes the menu. Closing triggers
        // onGuillotineClosed, which sets isOpened to false.
        mp3 = findViewById(R.id.grp_mp3);
        mp3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();

                transaction.replace(R.id.frame1,new MP3());
                transaction.commit();
                animation.close();


            }
        });

        mp4 = findViewById(R.id.grp_mp4);
        mp4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();

                transaction.replace(R.id.frame1,new MP4());
                transaction.commit();
                animation.close();



            }
        });

        rate = findViewById(R.id.rateApp);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rating leaves the menu open and the content unchanged.
                Tools.rateAction(MainActivity.this);

            }
        });

        privacyPolicy = findViewById(R.id.privacy_policy);
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              dialogAbout();

            }
        });

        musicPlayer = findViewById(R.id.grp_mplr);
        musicPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MainActivity.this, Player.class);
                // REORDER_TO_FRONT brings an existing Player instance forward instead of stacking
                // a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);

            }
        });

        gallery = findViewById(R.id.gallery);
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();

                transaction.replace(R.id.frame1,new VideoFragment());
                transaction.commit();
                animation.close();



            }
        });

        VideoFragment.fill();





    }



    /**
     * Always uses VideoFragment's simple name as the tag. If no fragment has that tag, the given
     * fragment is added under it. Otherwise the existing tagged fragment is re-attached and the
     * argument is not used.
     */
    private void openFragment(final Fragment fragment, String tag) {

        if (getSupportFragmentManager().findFragmentByTag(VideoFragment.class.getSimpleName()) == null) {
            FragmentTransaction mFragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            mFragmentTransaction.add(R.id.frame1, fragment, VideoFragment.class.getSimpleName());
            mFragmentTransaction.commit();

        } else {
            FragmentTransaction mFragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            mFragmentTransaction.attach(getSupportFragmentManager()
                    .findFragmentByTag(VideoFragment.class.getSimpleName()));
            mFragmentTransaction.commit();

        }

    }

    /**
     * Width and height are copied into lp first and applied after show, so full width takes effect
     * on the visible window.
     */
    protected void dialogAbout() {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_about);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        Button btnOK = dialog.findViewById(R.id.button_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }


    /**
     * Looks up the finished download by EXTRA_DOWNLOAD_ID, or -1 if that extra is absent, and
     * reads its local file URI. The file type is chosen by whether the absolute path contains
     * ".mp4" or ".mp3", tested in that order, so a path containing both counts as video. For
     * example, ".../clip.mp4" becomes a Movie named "clip.mp4" in VideoFragment.movieList.
     */
    BroadcastReceiver onComplete=new BroadcastReceiver() {
        public void onReceive(Context ctxt, Intent intent) {

            DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);


            Cursor cursor = manager.query(new DownloadManager.Query()
                    .setFilterById(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)));
            // With no matching row, nothing is added, but the cursor is still closed below.
            if(cursor.moveToFirst()){

                String path= cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                if(path!=null) {
                    File file = new File(Uri.parse(path).getPath());
                    if (file.getAbsolutePath().contains(".mp4")) {
                        Movie current = new Movie(file.getName(), null, file.getPath());
                        VideoFragment.movieList.add(current);


                        // The list grows even when no adapter exists yet; the adapter is refreshed
                        // only if one has been created.
                        if(VideoFragment.adapter!=null)
                            VideoFragment.adapter.notifyDataSetChanged();

                    } else if (file.getAbsolutePath().contains(".mp3")) {

                        // A finished song is recorded only while Player's list and adapter exist;
                        // otherwise this receiver drops it.
                        if (Player.songList != null && Player.mAdapter != null) {

                            int duration = Player.duration(getApplicationContext(), file.getAbsolutePath());

                            Song current = new Song(file.getName(), file.getAbsolutePath(), duration);
                            Player.songList.add(current);

                            Player.mAdapter.notifyDataSetChanged();
                        }
                    }
                }


            }
            cursor.close();


        }
    };

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(onComplete);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // Back first reopens a closed menu. Only a second press, with the menu open, leaves the
        // app.
        if(!isOpened){
            animation.open();
        }else
        {
            finish();
        }

    }
}
