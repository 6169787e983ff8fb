package com.google.android.exoplayer3.upstream;

/**
 * Every callback receives the source, the spec and a network flag. Only onBytesTransferred adds a
 * byte count, which is the amount since its previous call, not a running total.
 */
public interface TransferListener {

    /**
     * Called when data is expected to be transferred imminently, from a specified data spec.
     *
     * @param source The data source.

     * @param dataSpec The data spec.
     * @param isNetwork If data originates from the network.
     */
    void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork);

    void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork);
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
     * @param source The data source.
     * @param dataSpec The data spec.
     * @param isNetwork If data originates from the network.
     *
     */
    void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork);

}
