package com.priviren.xcloud.app.tools.filter_chain;

import java.util.ArrayList;
import java.util.List;

public class FilterChain {

    private List<Filter> filters = new ArrayList<>();

    public FilterChain addFilter(Filter filter) {
        filters.add(filter);
        return this;
    }


    /**
     * Runs filters in insertion order, each receiving only what the previous one kept. Null or
     * empty input returns two empty lists without running any filter.
     */
    public <T> List<T>[] doFilterList(List<T> datas) {
        ArrayList<T> withIn = new ArrayList<>();
        ArrayList<T> withOut = new ArrayList<>();
        List<T>[] results = new ArrayList[]{withIn, withOut};
        //如果数据为空 不在执行 直接返回空结果
        if (datas == null || datas.isEmpty())
            return results;

        // Filters are raw types, so each must accept whatever element type the caller passes; a
        // mismatch surfaces as a ClassCastException inside the filter.
        for (Filter filter : filters) {
            //执行过滤器并得到结果
            @SuppressWarnings("unchecked")
            ArrayList<T>[] temp = (ArrayList<T>[]) filter.doFilterList(datas);
            //如果 过滤后的 数据为空 不在执行 跳出循环
            if (temp[0].isEmpty()) {
                // When a filter keeps nothing, the loop stops; that filter's removed elements
                // are added to the result and index 0 holds that filter's empty output.
                withOut.addAll(temp[1]);
                withIn = temp[0];
                break;
            } else {
                //把过滤后的 集合 作为拿给 过滤器的 集合
                datas = temp[0];
                //把该 过滤器过滤掉的元素 集合 如果不为空 就加入到 总集合中
                if (!temp[1].isEmpty())
                    withOut.addAll(temp[1]);
                withIn = temp[0];
            }
        }
        //最后过滤完毕之后把最终的 数组结果 赋值给 数组后返回
        results[0] = withIn;
        results[1] = withOut;
        return results;
    }

}
