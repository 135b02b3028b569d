package tech.jalsafen.grpc_storage;

/**
 * Read-only view of an Object message or its builder. Body holds the raw content bytes.
 */
public interface ObjectOrBuilder extends
    // @@protoc_insertion_point(interface_extends:tech.jalsafen.grpc_storage.Object)
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <pre>
   * object content
   * </pre>
   *
   * <code>bytes body = 1;</code>
   * @return The body.
   */
  com.google.protobuf.ByteString getBody();
}
