package tech.jalsafen.grpc_storage;

/**
 * Read-only accessors shared by the DidAuth message and its builder; getDid and getDidBytes both
 * read field 1.
 */
public interface DidAuthOrBuilder extends
    // @@protoc_insertion_point(interface_extends:tech.jalsafen.grpc_storage.DidAuth)
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>string did = 1;</code>
   * @return The did.
   */
  java.lang.String getDid();
  /**
   * <code>string did = 1;</code>
   * @return The bytes for did.
   */
  com.google.protobuf.ByteString
      getDidBytes();

  /**
   * <code>int64 timestamp = 2;</code>
   * @return The timestamp.
   */
  long getTimestamp();

  /**
   * <code>bytes signature = 3;</code>
   * @return The signature.
   */
  com.google.protobuf.ByteString getSignature();
}
