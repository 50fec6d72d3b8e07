package com.soldevel.mornsky.theta.util;

/**
 * A picked picture in Bimp's selection list.
 */
public class ImageItem {
}
