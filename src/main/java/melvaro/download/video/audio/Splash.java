/*
 * Launch screen that fades in a logo, makes sure external storage write access is granted, fetches
 * a remote JSON config and then opens MainActivity. Control runs from onCreate to
 * checkStoragePermission, then through checkPerms and onRequestPermissionsResult on API 23 and up,
 * then to checkAds and finally enter. The config decides whether an interstitial ad is loaded
 * first. A 6 second timer and the inter_canceled flag are shared between the timer and the ad
 * callbacks, and they open the main screen when the ad is closed, fails to load or the timer runs
 * out. enter passes the config's migrate, pkg and ratin strings on as intent extras.
 */
package melvaro.download.video.audio;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import melvaro.download.video.audio.activity.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends AppCompatActivity {
    /**
     * Assigned only when the config turns ads on. The ad callbacks clear its pending timeout.
     */
    Handler handler;
    private InterstitialAd inter;
    /**
     * Set by the timeout. Once it is true, an ad that loads later is not shown, and a later load
     * failure does not call enter again.
     */
    private boolean inter_canceled = false;

    ImageView logo;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);



        // Created with no ad unit id. The id comes from the config in checkAds, before any load.
        inter=new InterstitialAd(this);



        logo = findViewById(R.id.splash_text);


        // Fades from fully transparent to opaque over 3000 ms, slowing toward the end.
        Animation alphaAnim = new AlphaAnimation(0, 1);

        alphaAnim.setInterpolator(new DecelerateInterpolator());
        alphaAnim.setDuration(3000);

        // false means each child animation keeps its own interpolator, so the decelerate curve set
        // above applies.
        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(alphaAnim);

        logo.setAnimation(animSet);


        // Starts right away, so the fade runs while the permission prompt or the config request is
        // pending.
        this.checkStoragePermission();




    }


    public void checkStoragePermission() {


       checkDebuggable(Splash.this);




        // From API 23 the storage permission must be granted at runtime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            checkPerms();
        } else { //permission is automatically granted on sdk<23 upon installation
            checkAds();
        }
    }



    /**
     * Sends a GET for the config through Volley. Both the success and error callbacks end in
     * enter, either directly or through the ad listener and timer. Any network error, and any
     * missing key in the response, falls back to enter with nulls, which MainActivity treats as
     * all "false".
     */
    private void checkAds() {


        RequestQueue requestQueue= Volley.newRequestQueue(this);
        JsonObjectRequest configRequest=new JsonObjectRequest(JsonObjectRequest.Method.GET
                , "https://app-config.example/conf6.php", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getString throws JSONException when a key is absent, so all four keys must
                    // be present or the catch below opens the main screen with defaults.
                    JSONObject conf=response.getJSONObject("conf");
                    final String show=conf.getString("show");
                    final String migrate=conf.getString("migrate");
                    final String pkg=conf.getString("pkg");
                    final String ratin=conf.getString("ratin");


                    // Only the exact string "true" turns ads on. For example, "True" or "1" goes
                    // straight to enter.
                    if(show!=null && show.equals("true")){
                        // The ad unit id is read only when ads are on, so it may be absent
                        // otherwise.
                        String inter_id=conf.getString("inter");

                        inter.setAdUnitId(inter_id);
                        inter.loadAd(new AdRequest.Builder().build());
                        inter.setAdListener(new AdListener(){
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                enter(migrate,pkg,ratin);


                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);

                                // A failed load enters right away and drops the timeout, so enter
                                // does not run a second time from the timer. After the timeout the
                                // main screen is already open.
                                handler.removeCallbacksAndMessages(null);
                                if(!inter_canceled)
                                    enter(migrate,pkg,ratin);
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                handler.removeCallbacksAndMessages(null);

                                // The timeout may already have opened the main screen. Then the ad
                                // is not shown.
                                if(!inter_canceled) {
                                    inter.show();
                                }
                            }
                        });

                        // Give up waiting for the ad after a timeout
                        handler=new Handler();
                        // If neither a load nor a failure arrives within 6000 ms, this opens the
                        // main screen and sets the flag so that later ad callbacks do nothing.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                inter_canceled=true;

                                enter(migrate,pkg,ratin);
                            }
                        }, 6000);






                    }else{

                        enter(migrate,pkg,ratin);

                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed config still moves on, with every extra defaulting to "false".
                    enter(null,null,null);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                System.out.println(error.getMessage());


                enter(null,null,null);

            }
        });

        // The request runs in the background; Volley delivers both listeners on the main thread.
        requestQueue.add(configRequest);


    }

    /**
     * When write access is already granted, this goes straight to checkAds. Otherwise it asks with
     * request code 0, and the answer arrives in onRequestPermissionsResult. The rationale branch
     * only adds a toast before asking the same way.
     */
    private void checkPerms() {

            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    Toast.makeText(this, "Please restart the app and allow permission", Toast.LENGTH_SHORT).show();

                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                } else {

                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                }
            } else {
checkAds();
            }

    }

    /**
     * Ignores requestCode and grantResults and re-reads the permission state instead. If a
     * rationale should still be shown, meaning a plain denial, only a toast appears and the splash
     * stays. If the permission is denied with no rationale, meaning permanently denied, the
     * settings dialog opens. If it was granted, checkAds runs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            Toast.makeText(this, "Please restart app and allow permission", Toast.LENGTH_SHORT).show();
        } else {

            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                showCustomPerm();

            } else {
           checkAds();
            }
        }
    }

    /**
     * The dialog cannot be cancelled, and its only button opens this app's system settings page.
     * The splash finishes right after, so the user must start the app again once access is
     * granted.
     */
    private void showCustomPerm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Permission storage");
        builder.setMessage("You denied permission storage, you need to grant permission in your settings");
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Uri packageUri = Uri.fromParts("package", getPackageName(), null);

                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(packageUri);
                startActivityForResult(intent, 101);
                Splash.this.finish();
            }
        });

        builder.show();
    }

    /**
     * Replaces null arguments with "false", because MainActivity acts only on the value "true".
     * finish removes the splash so that Back does not return to it.
     */
    private void enter(String migrate,String pkg,String ratin){

        if (migrate==null)
            migrate="false";
        if(pkg==null)
          pkg="false";
        if(ratin==null)
            ratin="false";


        final Intent intent = new Intent(Splash.this, MainActivity.class)

                .putExtra("migrate",migrate)
                .putExtra("pkg",pkg)
                .putExtra("ratin",ratin);
        startActivity(intent);
        finish();

    }



    /**
     * Returns true when the FLAG_DEBUGGABLE bit is set in the application flags.
     */
    public static boolean checkDebuggable(Context context) {
        return  0 != ( context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE );
    }



}
