/*
 * Read-side interface declaring no accessors, implemented by both ListAuditLog and its Builder.
 */
package tech.jalsafen.grpc_storage;

public interface ListAuditLogOrBuilder extends
    // @@protoc_insertion_point(interface_extends:tech.jalsafen.grpc_storage.ListAuditLog)
    com.google.protobuf.MessageLiteOrBuilder {
}
