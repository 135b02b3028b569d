package tech.jalsafen.grpc_storage;

/**
 * Read-only view shared by the message and its builder; getAuth never returns null, hasAuth tells
 * an unset auth apart.
 */
public interface AuditLogsRequestOrBuilder extends
    // @@protoc_insertion_point(interface_extends:tech.jalsafen.grpc_storage.AuditLogsRequest)
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>.tech.jalsafen.base_msg.DidAuth auth = 1;</code>
   */
  boolean hasAuth();
  /**
   * <code>.tech.jalsafen.base_msg.DidAuth auth = 1;</code>
   */
  DidAuth getAuth();

  /**
   * <code>bool reserve = 2;</code>
   */
  boolean getReserve();
}
