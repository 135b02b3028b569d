package tech.jalsafen.grpc_storage;

/**
 * Read-only view shared by ListRequest and its Builder. Every string getter here returns an empty
 * string when the field is unset, never null, and getMaxSize returns 0, so an unset field and a
 * field set to its default read the same. Only auth tells the two apart, through hasAuth; getAuth
 * on an unset auth returns the DidAuth default instance, never null.
 */
public interface ListRequestOrBuilder extends
    // @@protoc_insertion_point(interface_extends:tech.jalsafen.grpc_storage.ListRequest)
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <pre>
   * bucket to be traversed for object(s)
   * </pre>
   *
   * <code>string bucket = 1;</code>
   * @return The bucket.
   */
  java.lang.String getBucket();
  /**
   * <pre>
   * bucket to be traversed for object(s)
   * </pre>
   *
   * <code>string bucket = 1;</code>
   * @return The bytes for bucket.
   */
  com.google.protobuf.ByteString
      getBucketBytes();

  /**
   * <code>string storageClass = 2;</code>
   * @return The storageClass.
   */
  java.lang.String getStorageClass();
  /**
   * <code>string storageClass = 2;</code>
   * @return The bytes for storageClass.
   */
  com.google.protobuf.ByteString
      getStorageClassBytes();

  /**
   * <pre>
   * prefix that determines the objectKey scan
   * </pre>
   *
   * <code>string prefix = 3;</code>
   * @return The prefix.
   */
  java.lang.String getPrefix();
  /**
   * <pre>
   * prefix that determines the objectKey scan
   * </pre>
   *
   * <code>string prefix = 3;</code>
   * @return The bytes for prefix.
   */
  com.google.protobuf.ByteString
      getPrefixBytes();

  /**
   * <pre>
   * pagination marker
   * </pre>
   *
   * <code>string marker = 4;</code>
   * @return The marker.
   */
  java.lang.String getMarker();
  /**
   * <pre>
   * pagination marker
   * </pre>
   *
   * <code>string marker = 4;</code>
   * @return The bytes for marker.
   */
  com.google.protobuf.ByteString
      getMarkerBytes();

  /**
   * <code>int64 maxSize = 5;</code>
   * @return The maxSize.
   */
  long getMaxSize();

  /**
   * <pre>
   * auth embedding
   * </pre>
   *
   * <code>.tech.jalsafen.grpc_storage.DidAuth auth = 6;</code>
   */
  boolean hasAuth();
  /**
   * <pre>
   * auth embedding
   * </pre>
   *
   * <code>.tech.jalsafen.grpc_storage.DidAuth auth = 6;</code>
   */
  tech.jalsafen.grpc_storage.DidAuth getAuth();
}
