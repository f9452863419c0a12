package com.gd.freetrial.utils;

/**
 * 自定义类 图片文件夹里的一张图片（ImageBucket.imageList 的元素）
 */
public class ImageItem {
}
