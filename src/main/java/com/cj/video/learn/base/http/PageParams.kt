/*
 * Paging defaults: names pageNo and pageSize, first page 1, ten per page.
 */
package com.cj.video.learn.base.http

class PageParams {
    var pageNoParamName = "pageNo"
    var pageSizeParamName = "pageSize"
    var pageNo = 1
    var pageSize = 10
}
