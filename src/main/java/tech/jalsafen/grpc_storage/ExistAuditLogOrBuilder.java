/*
 * Read-side interface declaring no accessors, implemented by both ExistAuditLog and its Builder.
 */
package tech.jalsafen.grpc_storage;

public interface ExistAuditLogOrBuilder extends
    // @@protoc_insertion_point(interface_extends:tech.jalsafen.grpc_storage.ExistAuditLog)
    com.google.protobuf.MessageLiteOrBuilder {
}
