/*
 * Stand-in for multi-image-selector's picker screen (me.nereo.multi_image_selector, lovetuzitong).
 * That library is published only on JitPack, which this build cannot reach, so this small version
 * is compiled into the app (its layouts and strings are the mis_* resources in src/main/res).
 * It lists the JPEG/PNG images in MediaStore in a grid, newest first; the user ticks up to the
 * given count (the paths passed in start ticked) and taps "完成". With the camera option a photo
 * can be taken and is returned with the rest.
 * The answer is RESULT_OK with the ArrayList<String> of paths in EXTRA_RESULT.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import garronex.example.com.R;

public class MultiImageSelectorActivity extends Activity {

    /** Result: ArrayList&lt;String&gt; of the chosen image paths */
    public static final String EXTRA_RESULT = "select_result";
    /** int: most images */
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    /** boolean: offer the camera */
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    /** ArrayList&lt;String&gt;: paths chosen before, shown ticked */
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";

    private static final int REQUEST_CAMERA = 100;

    private int maxCount;
    private final ArrayList<String> selected = new ArrayList<String>();
    private final List<String> images = new ArrayList<String>();
    private File cameraFile;

    private GridView grid;
    private TextView commit;
    private TextView empty;
    private ImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mis_activity_selector);

        Intent intent = getIntent();
        maxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
        boolean showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        ArrayList<String> origin = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        if (origin != null) {
            selected.addAll(origin);
        }

        grid = (GridView) findViewById(R.id.mis_grid);
        commit = (TextView) findViewById(R.id.mis_commit);
        empty = (TextView) findViewById(R.id.mis_empty);
        TextView camera = (TextView) findViewById(R.id.mis_camera);

        findViewById(R.id.mis_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult(selected);
            }
        });
        updateCommit();

        if (showCamera) {
            camera.setVisibility(View.VISIBLE);
            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCamera();
                }
            });
        }

        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onImageClick(images.get(position));
            }
        });

        new LoadImages().execute();
    }

    private void onImageClick(String path) {
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= maxCount) {
            Toast.makeText(this, getString(R.string.mis_msg_amount_limit, maxCount), Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(path);
        }
        updateCommit();
        adapter.notifyDataSetChanged();
    }

    private void updateCommit() {
        commit.setText(getString(R.string.mis_done_count, selected.size(), maxCount));
    }

    private void returnResult(ArrayList<String> paths) {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, paths);
        setResult(RESULT_OK, data);
        finish();
    }

    private void openCamera() {
        if (selected.size() >= maxCount) {
            Toast.makeText(this, getString(R.string.mis_msg_amount_limit, maxCount), Toast.LENGTH_SHORT).show();
            return;
        }
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(getFilesDir(), "pictures");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        cameraFile = new File(dir, name);

        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", cameraFile);
        } else {
            uri = Uri.fromFile(cameraFile);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || cameraFile == null) {
            return;
        }
        File file = cameraFile;
        cameraFile = null;
        if (resultCode == RESULT_OK && file.exists() && file.length() > 0) {
            ArrayList<String> result = new ArrayList<String>(selected);
            result.add(file.getAbsolutePath());
            returnResult(result);
        } else if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Reads the image paths from MediaStore off the main thread.
     */
    private class LoadImages extends AsyncTask<Void, Void, List<String>> {

        @Override
        protected List<String> doInBackground(Void... voids) {
            List<String> found = new ArrayList<String>();
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA},
                    MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                    new String[]{"image/jpeg", "image/png"},
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (path != null && path.length() > 0 && new File(path).exists()) {
                        found.add(path);
                    }
                }
                cursor.close();
            }
            return found;
        }

        @Override
        protected void onPostExecute(List<String> result) {
            if (isFinishing()) {
                return;
            }
            images.clear();
            images.addAll(result);
            adapter.notifyDataSetChanged();
            empty.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.mis_list_item_image, parent, false);
            }
            int size = grid.getColumnWidth();
            if (size <= 0) {
                size = getResources().getDisplayMetrics().widthPixels / 3;
            }
            ViewGroup.LayoutParams lp = convertView.getLayoutParams();
            if (lp == null || lp.height != size) {
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            }

            String path = images.get(position);
            ImageView image = (ImageView) convertView.findViewById(R.id.mis_image);
            CheckBox check = (CheckBox) convertView.findViewById(R.id.mis_check);
            check.setChecked(selected.contains(path));

            Picasso.with(MultiImageSelectorActivity.this)
                    .load(new File(path))
                    .resize(size, size)
                    .centerCrop()
                    .into(image);
            return convertView;
        }
    }
}
