package cn.obvalia.picture;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obvalia.image.InnerPhoto;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Puts the photos of a grid in another order: a tap on a photo moves it one place up. The
 * caller's list itself is reordered, so the caller only redraws its grid when this closes.
 */
public class PhotosSortActivity extends Activity {
    private static ArrayList<InnerPhoto> sortingPhotos;

    public static void start(Activity activity, ArrayList<InnerPhoto> photos, int requestCode) {
        sortingPhotos = photos;
        activity.startActivityForResult(new android.content.Intent(activity, PhotosSortActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<InnerPhoto> photos = sortingPhotos != null ? sortingPhotos : new ArrayList<>();
        ListView listView = new ListView(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, urls(photos));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (position > 0) {
                Collections.swap(photos, position, position - 1);
                adapter.clear();
                adapter.addAll(urls(photos));
            }
        });
        setContentView(listView);
        setResult(RESULT_OK);
    }

    private static ArrayList<String> urls(ArrayList<InnerPhoto> photos) {
        ArrayList<String> urls = new ArrayList<>();
        for (InnerPhoto photo : photos) {
            urls.add(photo.getUrl());
        }
        return urls;
    }
}
