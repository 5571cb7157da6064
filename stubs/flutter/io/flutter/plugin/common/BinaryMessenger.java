// Stand-in for the Flutter engine (the host of this plug-in; not served on this machine's registries).
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/** Carries encoded messages between the plug-in and the Dart side, one channel name each. */
public interface BinaryMessenger {
    void send(String channel, ByteBuffer message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }
}
