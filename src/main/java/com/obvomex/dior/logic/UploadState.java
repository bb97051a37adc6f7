/*
 * Ordinals are compared with stored status ints, so order matters.
 */
package com.obvomex.dior.logic;

public enum UploadState {
    /**
     * 默认
     */
    DEAFULT,//0
    /**
     * 正在上传
     */
    PREPARE,//1
    /**
     * 上传成功
     */
    SUCCESS,//2
    /**
     * 上传失败
     */
    FAIL//3
}
