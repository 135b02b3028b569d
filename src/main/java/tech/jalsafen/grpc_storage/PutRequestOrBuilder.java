package tech.jalsafen.grpc_storage;

/**
 * Read-only accessors shared by PutRequest and its Builder. Unset strings read as "" and body as
 * empty bytes. getAuth never returns null, so only hasAuth tells an unset auth apart.
 */
public interface PutRequestOrBuilder extends
    // @@protoc_insertion_point(interface_extends:tech.jalsafen.grpc_storage.PutRequest)
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>string bucket = 1;</code>
   * @return The bucket.
   */
  java.lang.String getBucket();
  /**
   * <code>string bucket = 1;</code>
   * @return The bytes for bucket.
   */
  com.google.protobuf.ByteString
      getBucketBytes();

  /**
   * <code>string key = 2;</code>
   * @return The key.
   */
  java.lang.String getKey();
  /**
   * <code>string key = 2;</code>
   * @return The bytes for key.
   */
  com.google.protobuf.ByteString
      getKeyBytes();

  /**
   * <code>bytes body = 3;</code>
   * @return The body.
   */
  com.google.protobuf.ByteString getBody();

  /**
   * <code>.tech.jalsafen.grpc_storage.DidAuth auth = 4;</code>
   * @return Whether the auth field is set.
   */
  boolean hasAuth();
  /**
   * <code>.tech.jalsafen.grpc_storage.DidAuth auth = 4;</code>
   * @return The auth.
   */
  tech.jalsafen.grpc_storage.DidAuth getAuth();
}
