package tech.jalsafen.grpc_storage;

/**
 * Read-only view shared by ListResponse and its builder. getObjects(index) takes positions 0
 * through getObjectsCount() - 1 of the objects list, and getNextMarker and getNextMarkerBytes both
 * read field 2.
 */
public interface ListResponseOrBuilder extends
    // @@protoc_insertion_point(interface_extends:tech.jalsafen.grpc_storage.ListResponse)
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <pre>
   * listed objects
   * </pre>
   *
   * <code>repeated .tech.jalsafen.grpc_storage.ObjectInfo objects = 1;</code>
   */
  java.util.List<tech.jalsafen.grpc_storage.ObjectInfo> 
      getObjectsList();
  /**
   * <pre>
   * listed objects
   * </pre>
   *
   * <code>repeated .tech.jalsafen.grpc_storage.ObjectInfo objects = 1;</code>
   */
  tech.jalsafen.grpc_storage.ObjectInfo getObjects(int index);
  /**
   * <pre>
   * listed objects
   * </pre>
   *
   * <code>repeated .tech.jalsafen.grpc_storage.ObjectInfo objects = 1;</code>
   */
  int getObjectsCount();

  /**
   * <pre>
   * marker for the next list operation
   * </pre>
   *
   * <code>string nextMarker = 2;</code>
   * @return The nextMarker.
   */
  java.lang.String getNextMarker();
  /**
   * <pre>
   * marker for the next list operation
   * </pre>
   *
   * <code>string nextMarker = 2;</code>
   * @return The bytes for nextMarker.
   */
  com.google.protobuf.ByteString
      getNextMarkerBytes();
}
