/* Stand-in for the image picker library's gallery screen. It lists the image files of the pictures
   folder in a grid of ImageViews drawn through the picker's ImageLoader (each cell's content
   description is the file name). Tapping one picks it (single select, the mode the app uses): with
   crop on, the focus frame (focusWidth x focusHeight, centred, clamped to the image) is cut out,
   scaled to outPutX x outPutY and saved as a JPEG in cacheDir/cropTemp/; the screen then finishes with
   RESULT_CODE_ITEMS and EXTRA_RESULT_ITEMS = [the saved (or, crop off, the original) image]. */
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class ImageGridActivity extends Activity {

	private static final int COLUMNS = 3;
	private static final String[] IMAGE_EXTENSIONS = { ".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp" };

	private ImagePicker picker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		picker = ImagePicker.getInstance();

		ScrollView scroll = new ScrollView(this);
		LinearLayout grid = new LinearLayout(this);
		grid.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(grid);

		ArrayList<File> images = listImages();
		if (images.isEmpty()) {
			TextView empty = new TextView(this);
			empty.setText("No pictures");
			grid.addView(empty);
		}

		int cell = getResources().getDisplayMetrics().widthPixels / COLUMNS;
		LinearLayout row = null;
		for (int i = 0; i < images.size(); i++) {
			if (i % COLUMNS == 0) {
				row = new LinearLayout(this);
				row.setOrientation(LinearLayout.HORIZONTAL);
				grid.addView(row);
			}
			final File file = images.get(i);
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setContentDescription(file.getName());
			imageView.setLayoutParams(new LinearLayout.LayoutParams(cell, cell));
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onImagePicked(file);
				}
			});
			row.addView(imageView);
			if (picker.getImageLoader() != null) {
				picker.getImageLoader().displayImage(this, file.getAbsolutePath(), imageView, cell, cell);
			}
		}

		setContentView(scroll);
	}

	/** Image files of the pictures folder, newest first. */
	private ArrayList<File> listImages() {
		ArrayList<File> result = new ArrayList<File>();
		// Only this one folder, not its subfolders; the library lists every image MediaStore
		// knows.
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) return result;
		for (File f : files) {
			if (f.isFile() && isImageName(f.getName())) result.add(f);
		}
		File[] sorted = result.toArray(new File[0]);
		Arrays.sort(sorted, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				if (a.lastModified() != b.lastModified()) return a.lastModified() > b.lastModified() ? -1 : 1;
				return a.getName().compareTo(b.getName());
			}
		});
		return new ArrayList<File>(Arrays.asList(sorted));
	}

	private static boolean isImageName(String name) {
		String lower = name.toLowerCase(Locale.US);
		for (String ext : IMAGE_EXTENSIONS) {
			if (lower.endsWith(ext)) return true;
		}
		return false;
	}

	private void onImagePicked(File file) {
		String path = file.getAbsolutePath();
		// Returns on the first tap even with multiMode on; the library then collects several and
		// returns on confirm.
		if (picker.isCrop()) {
			try {
				path = cropAndSave(file);
			} catch (IOException e) {
				Log.e("ImagePicker", "crop failed: " + e.getMessage());
				Toast.makeText(this, "Crop failed", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		ImageItem item = new ImageItem();
		item.path = path;
		ArrayList<ImageItem> items = new ArrayList<ImageItem>();
		items.add(item);
		Intent data = new Intent();
		data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items);
		setResult(ImagePicker.RESULT_CODE_ITEMS, data);
		finish();
	}

	/** Cuts the centred focus frame out of the image, scales it to the output size and saves it. */
	private String cropAndSave(File file) throws IOException {
		Bitmap source = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (source == null) throw new IOException("cannot decode " + file);

		int width = Math.max(1, Math.min(picker.getFocusWidth(), source.getWidth()));
		int height = Math.max(1, Math.min(picker.getFocusHeight(), source.getHeight()));
		// The frame is always centred; the library's crop screen lets the user move the picture
		// under it.
		int left = (source.getWidth() - width) / 2;
		int top = (source.getHeight() - height) / 2;
		Bitmap cropped = Bitmap.createBitmap(source, left, top, width, height);
		Bitmap output = Bitmap.createScaledBitmap(cropped, Math.max(1, picker.getOutPutX()), Math.max(1, picker.getOutPutY()), true);

		File dir = new File(getCacheDir(), "cropTemp");
		if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
		String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
		File out = new File(dir, name);
		OutputStream stream = new FileOutputStream(out);
		try {
			if (!output.compress(Bitmap.CompressFormat.JPEG, 90, stream)) throw new IOException("cannot write " + out);
		} finally {
			stream.close();
		}
		return out.getAbsolutePath();
	}
}
