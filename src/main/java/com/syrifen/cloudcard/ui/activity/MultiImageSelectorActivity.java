/*
 * Lists every picture file MediaStore knows that still exists, groups the pictures by their parent
 * directory, and shows either all of them or one folder's in a grid. The adapter always reads the
 * shown list, so switching folders only swaps that reference and refreshes the grid. The chosen
 * paths live in one list for the whole screen, so choices in one folder stay when another folder
 * is shown. A tap adds or removes a path, with adding refused once count is reached. The confirm
 * button returns the chosen paths in the order they were picked.
 */
package com.syrifen.cloudcard.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.syrifen.cloudcard.ui.R;
import com.syrifen.cloudcard.ui.base.BaseActivity;
import com.syrifen.cloudcard.ui.bean.Folder;
import com.syrifen.cloudcard.ui.bean.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The gallery picker of MultiImageSelector: the pictures of MediaStore, newest first, all or one
 * folder's; a tap chooses or unchooses one, up to the count; "完成" answers RESULT_OK with the chosen
 * paths.
 */
public class MultiImageSelectorActivity extends BaseActivity {
    /**
     * Filled once by loadImages, in the order of the newest picture first.
     */
    private final List<Image> allImages = new ArrayList<>();
    private final List<Folder> folders = new ArrayList<>();
    /**
     * Points at allImages or at one folder's own list, never a copy, so the grid follows the
     * folder choice.
     */
    private List<Image> shown = allImages;
    /**
     * Paths, not Image objects, so entries from origin match pictures by their path text.
     */
    private ArrayList<String> selected;
    /**
     * 9 when the caller set no count.
     */
    private int count;
    private TextView sure, folderView;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_image_selector);
        count = getIntent().getIntExtra(MultiImageSelector.EXTRA_COUNT, 9);
        ArrayList<String> origin = getIntent().getStringArrayListExtra(MultiImageSelector.EXTRA_ORIGIN);
        // A copy, so taps never change the caller's list.
        selected = origin == null ? new ArrayList<String>() : new ArrayList<>(origin);
        // Loaded before the adapter exists, so the grid's first count already sees every picture.
        loadImages();

        findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sure = (TextView) findViewById(R.id.tv_sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer holds the chosen paths, including any origin paths, in their current
                // order.
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(MultiImageSelector.EXTRA_RESULT, selected));
                finish();
            }
        });
        folderView = (TextView) findViewById(R.id.tv_folder);
        folderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseFolder();
            }
        });

        // Square cells a third of the screen width wide.
        final int cell = getResources().getDisplayMetrics().widthPixels / 3;
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return shown.size();
            }

            @Override
            public Image getItem(int position) {
                return shown.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused, and only its frame and picture are set again.
                ImageView view = (ImageView) convertView;
                if (view == null) {
                    view = new ImageView(MultiImageSelectorActivity.this);
                    view.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    view.setPadding(6, 6, 6, 6);
                }
                String path = getItem(position).path;
                // A chosen picture is framed in the choice colour.
                view.setBackgroundResource(selected.contains(path) ? R.color.text_chose : android.R.color.transparent);
                Glide.with(MultiImageSelectorActivity.this).load(new File(path)).centerCrop().into(view);
                return view;
            }
        };
        GridView grid = (GridView) findViewById(R.id.gv_images);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = shown.get(position).path;
                // Unchoosing is always allowed, even when origin already held more than count
                // paths.
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() >= count) {
                    Toast.makeText(MultiImageSelectorActivity.this, "最多选择" + count + "张", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    selected.add(path);
                }
                showSelection();
            }
        });
        showSelection();
    }

    private void showSelection() {
        // E.g. "完成(3/9)" with three chosen of nine.
        sure.setText("完成(" + selected.size() + "/" + count + ")");
        // Redraws the cells so their frames follow the choice.
        adapter.notifyDataSetChanged();
    }

    /** The pictures of MediaStore, newest first, and their folders in the order of their newest picture. */
    private void loadImages() {
        // The column order here fixes the indexes 0, 1 and 2 read below.
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED};
        Map<String, Folder> byPath = new LinkedHashMap<>();
        // The cursor is closed when the block ends; a null cursor makes the loop not run, leaving
        // both lists empty.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Entries with no path or whose file is gone are skipped.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                Image image = new Image(path, cursor.getString(1), cursor.getLong(2));
                allImages.add(image);
                // Pictures in the same directory share one folder, found by its path.
                File dir = new File(path).getParentFile();
                Folder folder = byPath.get(dir.getPath());
                // Because pictures arrive newest first, a folder's cover is its newest picture,
                // and the LinkedHashMap keeps folders in the order they were first seen.
                if (folder == null) {
                    folder = new Folder();
                    folder.name = dir.getName();
                    folder.path = dir.getPath();
                    folder.cover = image;
                    folder.images = new ArrayList<>();
                    byPath.put(folder.path, folder);
                }
                folder.images.add(image);
            }
        }
        // Folders are listed only after the whole cursor is read.
        folders.addAll(byPath.values());
    }

    private void chooseFolder() {
        // Row 0 is all pictures, and folder i is row i + 1; e.g. two folders give three rows.
        String[] names = new String[folders.size() + 1];
        names[0] = "全部图片(" + allImages.size() + ")";
        for (int i = 0; i < folders.size(); i++) {
            names[i + 1] = folders.get(i).name + "(" + folders.get(i).images.size() + ")";
        }
        new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which - 1 undoes the shift made by the all-pictures row.
                shown = which == 0 ? allImages : folders.get(which - 1).images;
                folderView.setText(which == 0 ? "全部图片" : folders.get(which - 1).name);
                adapter.notifyDataSetChanged();
            }
        }).show();
    }
}
