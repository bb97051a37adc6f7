/*
 * Single-method generic interface whose supply call returns a value of type T.
 */
package cn.briletia.common.util;

public interface Supplier<T> {

    T supply();
}
