package cn.briletia.common.orm;

import java.lang.reflect.Field;

/**
 * 回调接口
 */
public interface ReflectionCallBack {
    /**
     * 在插入或者更新前调用<br>
     * 在这里对field的value进行修改
     *
     * @param field 每一个字段
     * @param entity 带入的实体
     */
    public void processValueBeforeSave(Field field, Object entity);
}
