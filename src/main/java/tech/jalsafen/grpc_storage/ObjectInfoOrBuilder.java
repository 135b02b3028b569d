package tech.jalsafen.grpc_storage;

/**
 * Read-only view shared by ObjectInfo and its Builder. An unset key reads as an empty string, and
 * an unset size reads as 0.
 */
public interface ObjectInfoOrBuilder extends
    // @@protoc_insertion_point(interface_extends:tech.jalsafen.grpc_storage.ObjectInfo)
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <pre>
   * object key
   * </pre>
   *
   * <code>string key = 1;</code>
   * @return The key.
   */
  java.lang.String getKey();
  /**
   * <pre>
   * object key
   * </pre>
   *
   * <code>string key = 1;</code>
   * @return The bytes for key.
   */
  com.google.protobuf.ByteString
      getKeyBytes();

  /**
   * <pre>
   * object size in bytes
   * </pre>
   *
   * <code>int64 size = 2;</code>
   * @return The size.
   */
  long getSize();
}
