/*
 * Callbacks for a stream appearing or going away, a data-free change signal, and play or publish
 * disconnection of one stream.
 */
package tv.buka.sdk.listener;

import tv.buka.sdk.entity.Stream;

/**
 * 房间内媒体流监听接口
 */
public interface MediaListener {
    void onStreamCreated(Stream stream);

    void onStreamDestroyed(Stream stream);

    void onStreamChanged();

    void onPlayDisconnet(Stream stream);

    void onPublishDisconnet(Stream stream);
}
