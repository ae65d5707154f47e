/*
 * Shows one image from Firebase Storage, picked by the integer intent extra "i". onCreate inflates
 * the layout, keeps the ImageView, then passes the extra to circlemenu_click. That method maps
 * positions 0 to 7 to a storage reference and hands it to loadimage. loadimage uses Glide to fetch
 * the image into img and hides the progress bar once the load ends, whether it succeeds or fails.
 * A position outside 0 to 7 starts no load and leaves the progress bar untouched.
 */
package cac.mobile.net.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import cac.mobile.net.R;

public class circleMenu_activity extends AppCompatActivity {

    Context context;
    /**
     * Set in onCreate before circlemenu_click runs, because loadimage draws into this view.
     */
    private ImageView img;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_menu_activity);
        getSupportActionBar();
        // Must come before the circlemenu_click call below, or Glide's into(img) would get a null
        // target.
        img = (ImageView) findViewById(R.id.imageView);

        // A missing extra defaults to 1, which loads 2.png.
        circlemenu_click(getIntent().getIntExtra("i",1));
    }



    /**
     * Position N loads file N+1.png, so position 3 loads 4.png. The default branch loads nothing.
     */
    public void circlemenu_click(int position){


        switch (position) {
            case 0:
                StorageReference st1=FirebaseStorage.getInstance().getReferenceFromUrl("gs://app-bucket.example/1.png");
                loadimage(st1);

                break;
            case 1:
                StorageReference st2=FirebaseStorage.getInstance().getReferenceFromUrl("gs://app-bucket.example/2.png");
                loadimage(st2);

                break;
            case 2:
                StorageReference st3=FirebaseStorage.getInstance().getReferenceFromUrl("gs://app-bucket.example/3.png");
                System.out.println("12.png");
                loadimage(st3);
                break;
            case 3:
                StorageReference st4=FirebaseStorage.getInstance().getReferenceFromUrl("gs://app-bucket.example/4.png");
                loadimage(st4);
                break;
            case 4:
                StorageReference st5=FirebaseStorage.getInstance().getReferenceFromUrl("gs://app-bucket.example/5.png");
                loadimage(st5);
                break;
            case 5:

                StorageReference st6=FirebaseStorage.getInstance().getReferenceFromUrl("gs://app-bucket.example/6.png");
                loadimage(st6);

                break;
            case 6:

                StorageReference st7=FirebaseStorage.getInstance().getReferenceFromUrl("gs://app-bucket.example/7.png");
                loadimage(st7);

                break;
            case 7:

                StorageReference st8=FirebaseStorage.getInstance().getReferenceFromUrl("gs://app-bucket.example/8.png");
                loadimage(st8);

                break;
            default:
                break;
        }

    }

    /**
     * The progress bar is looked up on each call, and the listener captures it so it can hide the
     * bar.
     */
    public void loadimage(StorageReference storage){
        final ProgressBar progressBar = (ProgressBar)findViewById(R.id.progressBar1);
        // DiskCacheStrategy.ALL keeps both the fetched data and the resized result on disk, so a
        // repeat visit avoids the network. centerInside scales the image down to fit the view
        // without cropping.
        Glide
                .with(this)
                .load(storage)
                .diskCacheStrategy(DiskCacheStrategy.ALL).centerInside().listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                // Returning false lets Glide go on with its default failure handling after the bar
                // is hidden.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);

                // Returning false lets Glide set the drawable on img itself.
                return false;
            }
        }).into(img);
    }


}
