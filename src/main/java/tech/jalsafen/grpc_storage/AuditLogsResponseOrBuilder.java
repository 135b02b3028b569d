package tech.jalsafen.grpc_storage;

/**
 * Read-only view shared by message and builder; the builder's getLogsList is unmodifiable, and
 * getLogs throws on out-of-range index.
 */
public interface AuditLogsResponseOrBuilder extends
    // @@protoc_insertion_point(interface_extends:tech.jalsafen.grpc_storage.AuditLogsResponse)
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>repeated .tech.jalsafen.grpc_storage.AuditLog logs = 1;</code>
   */
  java.util.List<AuditLog> 
      getLogsList();
  /**
   * <code>repeated .tech.jalsafen.grpc_storage.AuditLog logs = 1;</code>
   */
  AuditLog getLogs(int index);
  /**
   * <code>repeated .tech.jalsafen.grpc_storage.AuditLog logs = 1;</code>
   */
  int getLogsCount();
}
