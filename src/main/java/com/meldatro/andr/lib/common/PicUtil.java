package com.meldatro.andr.lib.common;

/**
 * 图片处理通用类
 */
public class PicUtil {

}
