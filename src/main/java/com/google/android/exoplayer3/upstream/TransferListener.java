package com.google.android.exoplayer3.upstream;

/**
 * Every callback receives the source, the spec and a network flag. Only onBytesTransferred adds a
 * byte count, which is the amount since its previous call, not a running total.
 */
public interface TransferListener {

    /**
     * Called when data is expected to be transferred imminently, from a specified data spec.
     *
     * @param p0 dataSource The data source.

     * @param p1 dataSpec The data spec.
     * @param p2  isNetwork If data originates from the network.
     */
    void onTransferStart(DataSource p0, DataSpec p1, boolean p2);

    void onTransferInitializing(DataSource p0, DataSpec p1, boolean p2);
    /**
     * Called incrementally during a transfer.
     *
     * @param source               The data source performing the transfer.
     * @param dataSpec        The data spec.
     * @param isNetwork If data originates from the network.
     * @param bytesTransferred  The number of bytes transferred since the previous call to this method.
     */
    void onBytesTransferred(DataSource source,DataSpec dataSpec, boolean isNetwork, int bytesTransferred);

    /**
     * Called when a transfer ends.
     *
     * @param p0 source The data source.
     * @param p1 dataSpec The data spec.
     * @param p2 isNetwork If data originates from the network.
     *
     */
    void onTransferEnd(DataSource p0, DataSpec p1, boolean p2);

}
