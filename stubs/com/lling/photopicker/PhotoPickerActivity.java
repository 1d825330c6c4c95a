// Stand-in for com.lling.photopicker's PhotoPickerActivity (a picker library that is not served):
// it asks the system for images, copies the picked ones into the cache directory and returns
// RESULT_OK with their paths as "picker_result" (at most "max_num"), or RESULT_CANCELED when none
// was picked. The camera tile and crop step the callers also ask for are not offered.
package com.lling.photopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoPickerActivity extends Activity {
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            pick.setType("image/*");
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxNum() > 1);
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        List<Uri> picked = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    picked.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                picked.add(data.getData());
            }
        }
        ArrayList<String> paths = new ArrayList<>();
        for (Uri uri : picked) {
            if (paths.size() == maxNum()) {
                break;
            }
            String path = copyToCache(uri, paths.size());
            if (path != null) {
                paths.add(path);
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("picker_result", paths));
        }
        finish();
    }

    private int maxNum() {
        return getIntent().getIntExtra("max_num", 1);
    }

    private String copyToCache(Uri uri, int index) {
        // The picked type's extension is kept, so that uploads name the file as what it is.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        String name = "picker_" + System.currentTimeMillis() + "_" + index + (extension == null ? "" : "." + extension);
        File file = new File(getCacheDir(), name);
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            Files.asByteSink(file).writeFrom(in);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.w("PhotoPickerActivity", "cannot copy " + uri, e);
            return null;
        }
    }
}
