package com.priviren.xcloud.app.tools.filter_chain;

import java.util.List;

/**
 * Implementations return a two-element array: index 0 holds the kept elements, index 1 the removed
 * ones.
 */
public interface Filter<T> {
    /**
     * 执行过滤器
     *
     * @param datas 需要过滤的元素
     * @return 存放了 过滤后和过滤掉的元素数组 两个组元素
     * -- 其中第 「0」元素---过滤后的剩余元素
     * -- 第 「1」 元素---经过过滤器过滤掉的元素
     */
    @SuppressWarnings("unchecked")
    List<T>[] doFilterList(List<T> datas);
}
