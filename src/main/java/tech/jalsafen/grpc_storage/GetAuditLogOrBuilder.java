/*
 * Read-side interface declaring no accessors, implemented by both GetAuditLog and its Builder.
 */
package tech.jalsafen.grpc_storage;

public interface GetAuditLogOrBuilder extends
    // @@protoc_insertion_point(interface_extends:tech.jalsafen.grpc_storage.GetAuditLog)
    com.google.protobuf.MessageLiteOrBuilder {
}
