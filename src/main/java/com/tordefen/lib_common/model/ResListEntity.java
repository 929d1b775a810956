package com.tordefen.lib_common.model;

import java.util.List;

/**
 * <p>描述：分页请求结果实体</p>
 * <p>
 * total       数据总数
 * results     数据集合
 */

public class ResListEntity<T> {

    /**
     * One page of items; it may be empty.
     */
    public List<T> results;
    /**
     * Total across all pages, so it can exceed results.size().
     */
    public int total;

}
