/* Stand-in for the image picker library's settings holder (single instance) and its result keys.
   The picking itself is done by ui.ImageGridActivity. */
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

public class ImagePicker {

	public static final int RESULT_CODE_ITEMS = 1004;
	public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

	private static final ImagePicker instance = new ImagePicker();

	private ImageLoader imageLoader;
	private boolean showCamera = true;
	private boolean crop = true;
	private boolean saveRectangle = false;
	private boolean multiMode = true;
	private CropImageView.Style style = CropImageView.Style.RECTANGLE;
	private int focusWidth = 280;
	private int focusHeight = 280;
	private int outPutX = 800;
	private int outPutY = 800;

	private ImagePicker() {}

	public static ImagePicker getInstance() {
		return instance;
	}

	public ImageLoader getImageLoader() { return imageLoader; }
	public void setImageLoader(ImageLoader imageLoader) { this.imageLoader = imageLoader; }

	public boolean isShowCamera() { return showCamera; }
	/**
	 * This grid never shows the library's camera cell.
	 */
	public void setShowCamera(boolean showCamera) { this.showCamera = showCamera; }

	public boolean isCrop() { return crop; }
	public void setCrop(boolean crop) { this.crop = crop; }

	public void setSaveRectangle(boolean saveRectangle) { this.saveRectangle = saveRectangle; }

	public boolean isMultiMode() { return multiMode; }
	public void setMultiMode(boolean multiMode) { this.multiMode = multiMode; }

	/**
	 * Stored only: this crop is always rectangular, unlike the library's CIRCLE.
	 */
	public void setStyle(CropImageView.Style style) { this.style = style; }

	/** Crop frame width, in image pixels. */
	public int getFocusWidth() { return focusWidth; }
	public void setFocusWidth(int focusWidth) { this.focusWidth = focusWidth; }

	/** Crop frame height, in image pixels. */
	public int getFocusHeight() { return focusHeight; }
	public void setFocusHeight(int focusHeight) { this.focusHeight = focusHeight; }

	/** Width of the saved crop, in pixels. */
	public int getOutPutX() { return outPutX; }
	public void setOutPutX(int outPutX) { this.outPutX = outPutX; }

	/** Height of the saved crop, in pixels. */
	public int getOutPutY() { return outPutY; }
	public void setOutPutY(int outPutY) { this.outPutY = outPutY; }
}
