/*
 * Plain holder for one image folder: its name, item count and image list.
 */
package com.gd.freetrial.utils;

import java.util.List;

/**
 * 自定义类 图片文件夹类bucket 
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
