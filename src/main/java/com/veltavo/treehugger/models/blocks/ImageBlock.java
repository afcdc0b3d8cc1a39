/*
 * Returns an image block's source image, its crop and gravity, and a loading image. Each is the
 * expanded attribute as is, without the blankIfNull step other blocks apply.
 */
package com.veltavo.treehugger.models.blocks;

public class ImageBlock extends Block {
	public ImageBlock() {
		
	}

    public String getType() {
        return "image";
    }

    @Override
    public Class getSettingClass() {
        return null;
    }

    public String getImageSource() {
        return expandKey("imageSource");
    }

    public String getImageSourceCrop() {
        return expandKey("imageSourceCrop");
    }

    public String getImageSourceGravity() {
        return expandKey("imageSourceGravity");
    }

    public String getLoadingImage() {
        return expandKey("loadingImage");
    }
}
