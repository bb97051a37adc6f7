/*
 * Contract for a named disk cache reporting size, capacity and clearing.
 */
package cn.briletia.common.cache;

public interface IDiskCache {

    /**
     * 清除所有缓存
     */
    void clear();

    long size();

    long capacity();

    String identity();
}
