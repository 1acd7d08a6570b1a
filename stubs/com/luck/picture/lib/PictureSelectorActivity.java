// Stand-in for PictureSelector's gallery screen: lists the pictures in the gallery folder; a tap returns that picture.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The gallery folder is the system property "pictureselector.dir" when set, else the public Pictures folder.
 * The stand-in does not crop: with cropping asked for, the cut path is the picked file itself.
 */
public class PictureSelectorActivity extends Activity {
    static final String EXTRA_CROP = "enable_crop";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("相册");
        String dir = System.getProperty("pictureselector.dir",
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath());
        final List<File> pictures = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName().toLowerCase();
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                        || name.endsWith(".webp") || name.endsWith(".bmp") || name.endsWith(".gif"))) {
                    pictures.add(file);
                }
            }
        }
        pictures.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        List<String> names = new ArrayList<>();
        for (File file : pictures) {
            names.add(file.getName());
        }
        final boolean crop = getIntent().getBooleanExtra(EXTRA_CROP, false);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            String path = pictures.get(position).getPath();
            ArrayList<LocalMedia> result = new ArrayList<>(Arrays.asList(new LocalMedia(path, crop ? path : null)));
            setResult(RESULT_OK, new Intent().putExtra(PictureSelector.EXTRA_RESULT, result));
            finish();
        });
        setContentView(list);
    }
}
