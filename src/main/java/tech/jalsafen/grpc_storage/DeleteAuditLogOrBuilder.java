/*
 * Shared read-only view of DeleteAuditLog and its builder; adds no accessors.
 */
package tech.jalsafen.grpc_storage;

public interface DeleteAuditLogOrBuilder extends
    // @@protoc_insertion_point(interface_extends:tech.jalsafen.grpc_storage.DeleteAuditLog)
    com.google.protobuf.MessageLiteOrBuilder {
}
