/* Stand-in for the image picker library's picked-image entry. */
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Absolute path of the image file. */
	public String path;
}
