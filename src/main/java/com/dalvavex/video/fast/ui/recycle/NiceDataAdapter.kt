package com.dalvavex.video.fast.ui.recycle

/**
 * RecyclerView.Adapter的数据和分类接口
 *
 *
 */
interface NiceDataAdapter<T> {

    /**
     * 获取指定位置的分类
     */
    fun getItemView(position: Int): NiceRecyclerView.ItemType?

    /**
     * 绑定数据
     * @param holder item  着色器
     * @param position 列表内容位置
     * @param data 该位置的数据
     */
    fun bindViewHolder(holder: NiceViewHolder, position: Int, data: T)

    /**
     * 绑定数据
     * @param holder item  着色器
     * @param position 列表内容位置
     */
    fun bindViewHolder(holder: NiceViewHolder, position: Int)

    /**
     * 获取数据列表
     */
    fun getDataList(): List<T>?

}
